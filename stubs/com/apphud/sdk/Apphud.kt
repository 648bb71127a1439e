/*
 * Stand-in for the Apphud billing service (not rebuilt here). It always answers unpaid: purchase
 * and restore report failure through their callbacks. Only a test may set `paid`. Calls before
 * start() throw IllegalStateException, as the service does.
 */
package com.apphud.sdk

import android.app.Activity
import android.content.Context
import com.apphud.sdk.domain.ApphudNonRenewingPurchase
import com.apphud.sdk.domain.ApphudPaywall
import com.apphud.sdk.domain.ApphudSubscription
import com.apphud.sdk.domain.ApphudUser
import java.util.UUID

object Apphud {

    /** Set by tests alone: the user then holds premium. */
    @JvmField
    var paid = false

    /** The paywalls the service holds; the listener gets them once it is set. */
    @JvmField
    val paywalls = mutableListOf<ApphudPaywall>()

    private var user: ApphudUser? = null
    private var listener: ApphudListener? = null

    fun start(context: Context, apiKey: String, observerMode: Boolean, callback: ((ApphudUser) -> Unit)?, userId: String?) {
        val started = ApphudUser(userId ?: UUID.randomUUID().toString())
        user = started
        callback?.invoke(started)
    }

    /**
     * Once started, the new listener is told of the user and the paywalls at once.
     */
    fun setListener(apphudListener: ApphudListener) {
        listener = apphudListener
        user?.let {
            apphudListener.userDidLoad(it)
            apphudListener.paywallsDidFullyLoad(paywalls.toList())
        }
    }

    /**
     * Returns only the test flag, whereas Apphud checks the user's active subscriptions and
     * purchases.
     */
    fun hasPremiumAccess(): Boolean = paid

    fun hasActiveSubscription(): Boolean = paid

    fun purchase(
        activity: Activity, productId: String?, offerIdToken: String?, oldToken: String?,
        replacementMode: Int?, consumable: Boolean, block: ((ApphudPurchaseResult) -> Unit)?
    ) {
        check(user != null) { "Apphud is not started" }
        // No billing flow is shown; unlike Apphud, the result comes at once from the flag.
        val result = if (paid) ApphudPurchaseResult(ApphudSubscription(productId ?: ""), null)
        else ApphudPurchaseResult(null, ApphudError("Purchase of $productId failed: no billing service"))
        block?.invoke(result)
    }

    fun restorePurchases(callback: (List<ApphudSubscription>?, List<ApphudNonRenewingPurchase>?, ApphudError?) -> Unit) {
        check(user != null) { "Apphud is not started" }
        // No server is queried here.
        if (paid) callback(listOf(ApphudSubscription("restored")), null, null)
        else callback(null, null, ApphudError("No purchases to restore"))
    }
}

/** A purchase's outcome: the subscription bought, or the error. */
class ApphudPurchaseResult(@JvmField val subscription: ApphudSubscription?, @JvmField val error: ApphudError?)

class ApphudError(message: String) : Exception(message)
