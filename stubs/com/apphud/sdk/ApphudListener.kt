/*
 * Stand-in for the Apphud billing service: the listener it tells of users, purchases and paywalls.
 */
package com.apphud.sdk

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.apphud.sdk.domain.ApphudNonRenewingPurchase
import com.apphud.sdk.domain.ApphudPaywall
import com.apphud.sdk.domain.ApphudPlacement
import com.apphud.sdk.domain.ApphudSubscription
import com.apphud.sdk.domain.ApphudUser

interface ApphudListener {
    fun apphudDidChangeUserID(userID: String)
    fun apphudDidReceivePurchase(purchase: Purchase)
    fun apphudSubscriptionsUpdated(subscriptions: List<ApphudSubscription>)
    fun apphudNonRenewingPurchasesUpdated(nonRenewingPurchases: List<ApphudNonRenewingPurchase>)
    fun placementsDidFullyLoad(placements: List<ApphudPlacement>)
    fun paywallsDidFullyLoad(paywalls: List<ApphudPaywall>)
    fun apphudFetchProductDetails(details: List<ProductDetails>)
    fun userDidLoad(user: ApphudUser)
}
