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
        // WhatsApp reads the pack through the provider and pack id the intent names.
        val pack1 = "content://" + whatsapp.intent.getStringExtra("sticker_pack_authority") + "/%s/1"
        val files = mutableListOf<String>()
        pack.contentResolver.query(Uri.parse(pack1.format("metadata")), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Super VPN Shapes", it.getString(it.getColumnIndexOrThrow("sticker_pack_name")))
            files += it.getString(it.getColumnIndexOrThrow("sticker_pack_icon"))
        }
        pack.contentResolver.query(Uri.parse(pack1.format("stickers")), null, null, null, null)!!.use {
            while (it.moveToNext()) files += it.getString(it.getColumnIndexOrThrow("sticker_file_name"))
        }
        assertEquals(listOf("tray.png", "01.png", "02.png", "03.png"), files)
        for (file in files) {
            val bytes = pack.contentResolver.openInputStream(Uri.parse(pack1.format("stickers_asset") + "/" + file))!!.use { it.readBytes() }
            assertArrayEquals(pack.assets.open("1/$file").readBytes(), bytes)
        }
        pack.requireViewById<View>(R.id.add_signal_view).performClick()
        val signal = shadowOf(pack).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, signal.action)
        assertEquals("https://signal.art/addstickers/", signal.dataString)
        pack.requireViewById<View>(R.id.ic_close).performClick()
        assertTrue(pack.isFinishing)
    }
}
