/*
 * Tests the dashboard home screen through the UI. The tests cover statistics from the server,
 * adding products through the quick-action tiles, server refusals, saving after a lost session and
 * opening a tab from a tile. A final test decodes images with base64ToBitmap.
 */
package com.example.lbbill

import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import com.example.lbbill.ui.dashboard.base64ToBitmap
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

class HomeTest : AppTest() {

    /** Taps a quick-action tile, scrolling the grid to it first. */
    private fun tile(title: String) {
        waitFor("Quick Actions")
        // The grid is scrolled to the title first, because an off-screen tile in a scrolling grid
        // may not be in the tree yet.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        click(title)
    }

    private fun addProduct(title: String, price: String, qrKey: String? = null) {
        tile("Add Product")
        waitFor("Save Product")
        type("Title", title)
        type("Price", price)
        type("Stock", "4")
        // The QR key field is cleared and typed only when a key is given; otherwise whatever the
        // field holds is saved.
        qrKey?.let { node("QR key").performTextClearance(); type("QR key", it) }
        click("Save Product")
    }

    @Test
    fun statisticsShowServerFigures() {
        // One sale of 2 × ₹100 with ₹150 paid gives one customer with dues and ₹50 outstanding.
        // ₹150.00 is shown twice, once as today's collection and once as this month's.
        launch { sale(product("Rice", 100.0, 5), qty = 2, paid = 150.0) }
        waitFor("Customers with dues")
        waitFor("1")
        waitFor("₹50.00")
        assertEquals(2, compose.onAllNodesWithText("₹150.00").fetchSemanticsNodes().size)
    }

    @Test
    fun addedProductsShowInProductList() {
        launch()
        addProduct("Rice", "60")
        waitGone("Save Product")
        addProduct("Milk", "30", qrKey = "QR-MILK")
        waitGone("Save Product")
        waitFor("Product added")
        tile("Product List")
        waitFor("QR Key: QR-MILK")
        waitFor("Rice")
        // Rice was saved without a typed key and is expected to show a generated key starting with
        // QR0.
        waitFor("QR Key: QR0", substring = true)
    }

    @Test
    fun refusedProductShowsServerMessage() {
        launch()
        // An empty title is refused first. The retry fixes the title but sets price 0, which is
        // refused next, and Cancel then leaves with no product added.
        addProduct("", "60")
        waitFor("Product title is required")
        type("Title", "Rice")
        node("Price").performTextClearance()
        type("Price", "0")
        click("Save Product")
        waitFor("Price must be greater than 0")
        click("Cancel")
        tile("Product List")
        waitFor("No products yet")
    }

    @Test
    fun lostSessionRefusesProductInsteadOfAddingAsAnotherVendor() {
        launch()
        waitFor("Quick Actions")
        // The session is cleared while the dashboard is shown, so the save must fail with the
        // expiry message rather than go out for some other vendor id.
        loseSession()
        addProduct("Rice", "60")
        waitFor("Session expired. Please log in again.")
    }

    @Test
    fun quickActionOpensItsTab() {
        launch()
        // The Customers tab is recognised by its Add Customer text.
        tile("Customer Dues")
        waitFor("Add Customer")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun base64ToBitmapDecodesPicturesOnly() {
        // A 3×2 PNG in base64 decodes to width 3, while base64 of plain text is no image and gives
        // null. NATIVE graphics mode makes Robolectric really encode and decode the bitmaps.
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        assertEquals(3, base64ToBitmap(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))?.width)
        assertNull(base64ToBitmap(Base64.encodeToString("not a picture".toByteArray(), Base64.DEFAULT)))
    }
}
