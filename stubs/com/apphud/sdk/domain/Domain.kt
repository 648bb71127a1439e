/*
 * Stand-in for the Apphud billing service: its domain types, with the members the app reads.
 */
package com.apphud.sdk.domain

import com.android.billingclient.api.ProductDetails

class ApphudUser(val userId: String)

class ApphudSubscription(val productId: String)

class ApphudNonRenewingPurchase(val productId: String)

class ApphudPlacement(val identifier: String)

/** A paywall: its identifier, its JSON settings and its products. */
class ApphudPaywall(val identifier: String, val json: String?, val products: List<ApphudProduct>?)

class ApphudProduct(val productId: String, val productDetails: ProductDetails?)
