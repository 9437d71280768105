/*
 * Extracts the status and result strings from the map returned by the Alipay payment call. Both
 * stay null when the map is null or a key is absent.
 */
package com.lordevia.customer.alipay

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" means paid) and result.
 */
class PayResult(rawResult: Map<String, String>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set

    init {
        if (rawResult != null) {
            resultStatus = rawResult["resultStatus"]
            result = rawResult["result"]
        }
    }
}
