package com.ixdevo.vpn.sticker.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.unblock.proxy.supervpn.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sticker packs from assets/contents.json, a pack's page and its hand-over to the messengers. */
@RunWith(RobolectricTestRunner::class)
class StickerPacksListActivityTest {
    @Test
    fun packListOpensThePackAndHandsItOver() {
        val list = Robolectric.buildActivity(StickerPacksListActivity::class.java).setup().get()
        val packs = list.requireViewById<RecyclerView>(R.id.packsList)
        assertEquals(1, packs.adapter!!.itemCount)
        packs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals(StickerPackDetailsActivity::class.java.name, open.component!!.className)
        val pack = Robolectric.buildActivity(StickerPackDetailsActivity::class.java, open).setup().get()
        assertEquals("Super VPN Shapes", pack.requireViewById<TextView>(R.id.pack_name).text.toString())
        assertEquals(3, pack.requireViewById<RecyclerView>(R.id.sticker_list).adapter!!.itemCount)
        pack.requireViewById<View>(R.id.add_whatsapp_view).performClick()
        val whatsapp = shadowOf(pack).nextStartedActivityForResult
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", whatsapp.intent.action)
        assertEquals(201, whatsapp.requestCode)
        assertEquals("1", whatsapp.intent.getStringExtra("sticker_pack_id"))
        // WhatsApp reads the pack through the provider and pack id the intent names, each column by its documented name.
        val pack1 = "content://" + whatsapp.intent.getStringExtra("sticker_pack_authority") + "/%s/1"
        val files = mutableListOf<String>()
        for (metadata in listOf(pack1.format("metadata"), pack1.format("metadata").removeSuffix("/1"))) {
            pack.contentResolver.query(Uri.parse(metadata), null, null, null, null)!!.use {
                assertTrue(it.moveToFirst())
                val row = listOf("sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                    "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                    "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version",
                    "whatsapp_will_not_cache_stickers", "animated_sticker_pack").map { c -> it.getString(it.getColumnIndexOrThrow(c)) }
                assertEquals(listOf("1", "Super VPN Shapes", "Super VPN", "tray.png", "", "", "support@example.com", "", "", "", "1", "0", "0"), row)
                assertEquals(1, it.count)
            }
        }
        files += "tray.png"
        pack.contentResolver.query(Uri.parse(pack1.format("stickers")), null, null, null, null)!!.use {
            while (it.moveToNext()) {
                files += it.getString(it.getColumnIndexOrThrow("sticker_file_name"))
                assertTrue(it.getString(it.getColumnIndexOrThrow("sticker_emoji")).isNotEmpty())
            }
        }
        assertEquals(listOf("tray.png", "01.webp", "02.webp", "03.webp"), files)
        for (file in files) {
            val bytes = pack.contentResolver.openInputStream(Uri.parse(pack1.format("stickers_asset") + "/" + file))!!.use { it.readBytes() }
            assertArrayEquals(pack.assets.open("1/$file").readBytes(), bytes)
            // Stickers are 512x512 WebP ("RIFF....WEBP"), the tray a PNG.
            assertEquals(file.endsWith("webp"), String(bytes, 8, 4) == "WEBP")
        }
        pack.requireViewById<View>(R.id.add_signal_view).performClick()
        val signal = shadowOf(pack).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, signal.action)
        assertEquals("https://signal.art/addstickers/", signal.dataString)
        pack.requireViewById<View>(R.id.ic_close).performClick()
        assertTrue(pack.isFinishing)
    }
}
