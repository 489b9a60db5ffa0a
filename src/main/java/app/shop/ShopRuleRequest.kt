/*
 * Turns on auto-ordering for rule with the given limit and terms hash, then reloads the shop; any
 * authMethod other than exactly "face_id" is sent as "passcode".
 */
package app.shop

import org.json.JSONObject
internal class ShopRuleRequest(val rule: ShopRule, val limit: Double, val authMethod: String) : () -> Any {
    override fun invoke(): Any {
        val path = "/api/lira/shop/rules/${rule.id}/auto"
        val tokenInfo = JSONObject()
        tokenInfo.put("limit", limit)
        tokenInfo.put("terms_hash", rule.termsHash)
        val via = if (authMethod.equals("face_id")) "face_id" else "passcode"
        tokenInfo.put("confirmed_via", via)
        ShopApi.sendRequest("POST", tokenInfo, path)
        ShopApi.refreshShop()
        return Unit
    }
}
