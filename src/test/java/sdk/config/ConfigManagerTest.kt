package sdk.config

import ad.manager.AdSdkManager
import ad.manager.CaptureServer
import ad.manager.TestSdk
import ipinfo.IpInfoManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {

    @Test
    fun onlineConfigSetsTheAdRulesAndAsksForTheCountryCode() {
        TestSdk.start()
        assertEquals("", AdSdkManager.onlineConfig)
        val ipInfo = """{"code":0,"msg":"","data":{"city":"","district":"","global":"","ip_address":"",""" +
            """"nation":"","nation_name_en":"","nation_name_en_abbr":"DE","province":""}}"""
        CaptureServer(ipInfo).use { server ->
            IpInfoManager.ipInfoUrl = server.url
            val parse = ConfigManager::class.java.getDeclaredMethod("parseConfig", String::class.java)
            parse.isAccessible = true
            parse.invoke(ConfigManager, """{"": [1, 0, 2, 3]}""")
            assertArrayEquals(arrayOf(1, 0, 2, 3), ConfigManager.mInterConfig)
            assertArrayEquals(arrayOf(1, 0, 2, 3), ConfigManager.mRvRequestTypeList)
            server.next()
            repeat(50) { if (AdSdkManager.countryCode != "DE") Thread.sleep(100) }
            assertEquals("DE", AdSdkManager.countryCode)
        }
        IpInfoManager.ipInfoUrl = ""
    }
}
