/*
 * Checks how the internal service's addCommonParams decorates page URLs: which hosts qualify,
 * which query values it adds, and when the URL's own values survive. Each test first calls
 * TestHost.boot, sometimes with a settings JSON, because the whitelist, token switches and
 * environment flags are read from that boot state. The helpers then run a URL through
 * addCommonParams and parse the result. A URL counts as decorated when device_platform=android
 * appears, and an undecorated URL must come back string-equal to the input.
 */
package com.bytedance.osdk.inner.webview_impl

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bytedance.osdk.inner.host_api.global.GameStaticStatus
import com.bytedance.osdk.inner.host_api.host.CachedDataUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonParamsTest {

    /**
     * The !! turns a null return into an immediate test failure; extras default to null, which
     * differs from the empty Bundle used in the override test.
     */
    private fun add(url: String, extras: Bundle? = null): String =
        TestHost.service.internalService.addCommonParams(url, extras, TestHost.app)!!

    private fun params(url: String): Uri = Uri.parse(add(url))

    /**
     * device_platform=android serves as the single marker that common params were applied at all.
     */
    private fun hasParams(url: String) = params(url).getQueryParameter("device_platform") == "android"

    /**
     * Builds settings shaped as {"webview_config":{"safe_domain":[...]}}, where each entry may be
     * a bare domain or a regular expression.
     */
    private fun safeDomains(vararg entries: Any) =
        JSONObject().put("webview_config", JSONObject().put("safe_domain", JSONArray(entries)))

    @Test
    fun whitelistedUrlGetsCommonParamsAndOthersStayUnchanged() {
        TestHost.boot()
        val page = params(TestHost.SAFE_URL)
        assertEquals("/page", page.path)
        assertEquals(TestHost.APP_ID, page.getQueryParameter("aid"))
        assertEquals("0", page.getQueryParameter("platform"))
        // A subdomain of the built-in host qualifies, so matching is by domain suffix rather than
        // exact host.
        assertTrue(hasParams("https://m.api.gamesvc.example/x"))
        // A look-alike host that puts another domain after the whitelisted name, and the bare
        // parent domain, both come back unchanged.
        for (url in listOf(TestHost.UNSAFE_URL, "https://api.gamesvc.example.evil.example/x", "https://gamesvc.example/x")) {
            assertEquals(url, add(url))
        }
    }

    @Test
    fun settingsWhitelistTakesBareDomainsAndPatterns() {
        TestHost.boot(safeDomains("partner.example", "cdn\\d+\\.media\\.example"))
        assertTrue(hasParams("https://partner.example/a"))
        assertTrue(hasParams("https://shop.partner.example/a"))
        // If partner.example were read as a regex, its dot would match the hyphen; the false
        // result shows that bare domains match only themselves and their subdomains.
        assertFalse(hasParams("https://partner-example/a"))
        // The pattern entry needs digits after cdn, so cdn12 matches and cdnx does not.
        assertTrue(hasParams("https://cdn12.media.example/a"))
        assertFalse(hasParams("https://cdnx.media.example/a"))
        // The configured list replaces the built-in one.
        assertEquals(TestHost.SAFE_URL, add(TestHost.SAFE_URL))
    }

    @Test
    fun cachedWhitelistIsUsedWhenSettingsHaveNone() {
        // A JSON null safe_domain counts as having no list, so the cached bridge_white_list is
        // consulted, and that cached list also replaces the built-in one.
        TestHost.boot(JSONObject().put("webview_config", JSONObject().put("safe_domain", JSONObject.NULL)))
        CachedDataUtils.setList("bridge_white_list", listOf("cached.example"))
        assertTrue(hasParams("https://cached.example/a"))
        assertEquals(TestHost.SAFE_URL, add(TestHost.SAFE_URL))
    }

    @Test
    fun overrideFlagDecidesWhetherUrlValueStays() {
        TestHost.boot()
        val url = "${TestHost.SAFE_URL}?platform=web&x=1"
        // With common_params_override true, the URL's own platform=web stays as the only value;
        // with an empty Bundle the added platform=0 replaces it, and unrelated parameters such as
        // x=1 are kept either way.
        val kept = Uri.parse(add(url, Bundle().apply { putBoolean("common_params_override", true) }))
        assertEquals(listOf("web"), kept.getQueryParameters("platform"))
        val replaced = Uri.parse(add(url, Bundle()))
        assertEquals(listOf("0"), replaced.getQueryParameters("platform"))
        assertEquals("1", replaced.getQueryParameter("x"))
    }

    @Test
    fun ppeAndBoeSwitchesAddTestEnvironment() {
        TestHost.boot()
        assertNull(params(TestHost.SAFE_URL).getQueryParameter("x_tt_env"))
        // The environment switches are read from the shared_prefs_doraemon preferences; commit()
        // writes synchronously, so the very next call sees the change.
        val prefs = TestHost.app.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("boe_flag_open", true).putString("boe_header", "boe_team").commit()
        val boe = params(TestHost.SAFE_URL)
        assertEquals("boe_team", boe.getQueryParameter("x_tt_env"))
        assertNull(boe.getQueryParameter("x_use_ppe"))
        // Once ppe is switched on as well, x_tt_env holds only the ppe header, so ppe wins over
        // boe, and x_use_ppe=1 is added.
        prefs.edit().putBoolean("ppe_flag_open", true).putString("ppe_header", "ppe_team").commit()
        val both = params(TestHost.SAFE_URL)
        assertEquals(listOf("ppe_team"), both.getQueryParameters("x_tt_env"))
        assertEquals("1", both.getQueryParameter("x_use_ppe"))
    }

    @Test
    fun helpDeskUrlsGetDeviceFields() {
        // All three hosts are whitelisted, so only the device-field rules differ between them.
        TestHost.boot(safeDomains("help.gamedesk.example", "help.socialdesk.example", "api.gamesvc.example"))
        val device = listOf("total_space", "free_space", "carrier", "net", "break_jail", "battery", "os_language")
        val game = params("https://help.gamedesk.example/faq").queryParameterNames
        val social = params("https://help.socialdesk.example/faq").queryParameterNames
        val plain = params(TestHost.SAFE_URL).queryParameterNames
        assertTrue(game.containsAll(device))
        assertTrue(social.containsAll(device))
        // Storage, carrier, network, jailbreak, battery and language fields go only to the two
        // help-desk hosts.
        assertFalse(plain.any { it in device })
        // custom is added for the social desk and the ordinary page but left off the game desk.
        assertFalse("custom" in game)
        assertTrue("custom" in social && "custom" in plain)
    }

    @Test
    fun accessTokenOnlyWhenConfigured() {
        TestHost.boot()
        GameStaticStatus.setUserLoginAccessToken("tok1")
        // Without access_token_config, the logged-in token is not appended even though one is set.
        assertNull(params(TestHost.SAFE_URL).getQueryParameter("access_token"))

        // Rebooting with bridge_common_params and stand_alone on makes the user token and the
        // stand-alone phone token stored in CachedDataUtils.PREFS appear as access_token and
        // mobile_access_token.
        TestHost.boot(JSONObject()
            .put("access_token_config", JSONObject().put("bridge_common_params", true))
            .put("cloud_config", JSONObject().put("stand_alone", true)))
        GameStaticStatus.setUserLoginAccessToken("tok2")
        TestHost.app.getSharedPreferences(CachedDataUtils.PREFS, Context.MODE_PRIVATE).edit()
            .putString("stand_alone_phone_login_token", "phone3").commit()
        val page = params(TestHost.SAFE_URL)
        assertEquals("tok2", page.getQueryParameter("access_token"))
        assertEquals("phone3", page.getQueryParameter("mobile_access_token"))
    }
}
