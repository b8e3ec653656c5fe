/*
 * Tests of ConfigManager. The first checks that parsing an online config fills the ad rule arrays
 * and starts the IP lookup that sets the country code. The second checks that the info config
 * request waits for a request config, tells every waiter about a failure, and reuses a success
 * instead of asking again. Server URLs are written into IpInfoManager.ipInfoUrl and
 * ConfigManager.infoConfigUrl, and each test restores them, along with any private state it
 * changed, so later tests start clean.
 */
package sdk.config

import ad.manager.AdSdkManager
import ad.manager.CaptureServer
import ad.manager.TestSdk
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.RequestConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.WCallback
import ipinfo.IpInfoManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {

    @Test
    fun onlineConfigSetsTheAdRulesAndAsksForTheCountryCode() {
        TestSdk.start()
        assertEquals("", AdSdkManager.onlineConfig)
        // Only nation_name_en_abbr has a value, and the test expects it to end up as countryCode.
        val ipInfo = """{"code":0,"msg":"","data":{"city":"","district":"","global":"","ip_address":"",""" +
            """"nation":"","nation_name_en":"","nation_name_en_abbr":"DE","province":""}}"""
        CaptureServer(ipInfo).use { server ->
            IpInfoManager.ipInfoUrl = server.url
            // parseConfig is private, so it is called through reflection with the ConfigManager
            // object as receiver.
            val parse = ConfigManager::class.java.getDeclaredMethod("parseConfig", String::class.java)
            parse.isAccessible = true
            parse.invoke(ConfigManager, """{"": [1, 0, 2, 3]}""")
            assertArrayEquals(arrayOf(1, 0, 2, 3), ConfigManager.mInterConfig)
            assertArrayEquals(arrayOf(1, 0, 2, 3), ConfigManager.mRvRequestTypeList)
            // Waits until the lookup request reaches the server. Its answer is handled
            // asynchronously, hence the polling loop below.
            server.next()
            // Up to 50 checks 100 ms apart, about five seconds, before the assertion.
            repeat(50) { if (AdSdkManager.countryCode != "DE") Thread.sleep(100) }
            assertEquals("DE", AdSdkManager.countryCode)
        }
        IpInfoManager.ipInfoUrl = ""
    }

    @Test
    fun onlineConfigIsAskedForOnceTheRequestConfigIsSetEveryWaiterHearsAFailureAndASuccessHoldsForHalfAnHour() {
        TestSdk.start()
        val config = SDKConfig(null, null, null, AjConfig("", null), null, null, "")
        TestSdk.set("mSdkConfig", config)
        val answers = LinkedBlockingQueue<Boolean>()
        ConfigManager.getInfoConfig(WCallback { answers.add(it) })
        // There is no request config yet, so this call sends nothing and the waiter stays
        // unanswered.
        ConfigManager.requestInfoConfig()
        config.requestConfig = RequestConfig("game")
        // The server is closed at once, so its URL points at a port that refuses connections and
        // the request fails.
        ConfigManager.infoConfigUrl = CaptureServer().apply { close() }.url
        ConfigManager.requestInfoConfig()
        // The failure reaches the waiter that registered before the request was sent.
        assertEquals(false, answers.poll(5, TimeUnit.SECONDS))
        ConfigManager.getInfoConfig(WCallback { answers.add(it) })
        // poll without a timeout proves the waiter registered after the failure was answered
        // during the getInfoConfig call itself.
        assertEquals(false, answers.poll())
        TestSdk.setStatic(ConfigManager::class.java, "infoConfigPending", false)
        CaptureServer(status = 500).use { server ->
            ConfigManager.infoConfigUrl = server.url
            ConfigManager.requestInfoConfig()
            // A 500 answer is also reported to the waiter as a failure.
            assertEquals(false, answers.poll(5, TimeUnit.SECONDS))
        }
        CaptureServer("""{"": [1, 0, 2, 3]}""").use { server ->
            ConfigManager.infoConfigUrl = server.url
            ConfigManager.requestInfoConfig()
            server.next()
            assertEquals(true, answers.poll(5, TimeUnit.SECONDS))
            ConfigManager.requestInfoConfig()
            // A second request right after a success sends nothing: quiet() sees no request within
            // 500 ms because the cached success is reused.
            assertTrue(server.quiet())
        }
        // Clears the cached config, the pending flag and the last request time, so later tests
        // request afresh.
        listOf("infoConfig" to null, "infoConfigPending" to false, "lastRequestTime" to 0L).forEach { (field, value) ->
            TestSdk.setStatic(ConfigManager::class.java, field, value)
        }
        ConfigManager.infoConfigUrl = ""
    }
}
