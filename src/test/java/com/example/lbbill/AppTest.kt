package com.example.lbbill

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.lbbill.data.api.ApiService
import com.example.lbbill.data.api.RetrofitClient
import com.example.lbbill.data.model.User
import com.example.lbbill.data.repository.SessionManager
import com.example.lbbill.stub.BillingBackendStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Drives MainActivity as a user would, against the backend stand-in. The stand-in is started once
 * per test JVM (RetrofitClient keeps the first base URL it reads) and emptied before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun pointAppAtStub() {
        System.setProperty("lbbill.api.url", BillingBackendStub.start())
        BillingBackendStub.reset()
    }

    @After
    fun closeApp() {
        scenario?.close()
    }

    /** Runs seed against the server through the app's own ApiService, then starts the app. */
    fun launch(loggedIn: Boolean = true, seed: suspend ApiService.() -> Unit = {}) {
        runBlocking { RetrofitClient.apiService.seed() }
        if (loggedIn) {
            SessionManager(ApplicationProvider.getApplicationContext())
                .saveUserSession(User("vendor", 1, "Demo Vendor", "Demo Store", null, "demo@lbbill.test"))
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Waits for the text to show outside the text fields, which hold what the test typed. */
    fun waitFor(text: String, substring: Boolean = false) {
        val shown = hasText(text, substring) and !hasSetTextAction()
        compose.waitUntil(15_000) { compose.onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
    }

    fun waitGone(text: String) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    }

    /** The node with this text, scrolled into view where it lies in a scrolling column. */
    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        val inScroll = hasText(text, substring) and hasAnyAncestor(hasScrollAction())
        val found = compose.onNodeWithText(text, substring)
        return if (compose.onAllNodes(inScroll).fetchSemanticsNodes().isEmpty()) found else found.performScrollTo()
    }

    fun type(label: String, text: String) {
        node(label).performTextInput(text)
    }

    fun click(text: String, substring: Boolean = false) {
        node(text, substring).performClick()
    }

    fun openTab(name: String) {
        compose.onNodeWithTag("tab_$name").performScrollTo().performClick()
    }

    fun openProfile() {
        waitFor("Quick Actions")
        compose.onNodeWithContentDescription("Profile").performClick()
        waitFor("Username: demo")
    }

    /** Clears the stored session under the running app, as an expired or lost session would. */
    fun loseSession() {
        SessionManager(ApplicationProvider.getApplicationContext()).logout()
    }

    fun logIn(username: String, password: String) {
        node("Username").performTextClearance()
        node("Password").performTextClearance()
        type("Username", username)
        type("Password", password)
        click("Login")
    }
}

/** Adds a product for the seeded vendor through the app's ApiService and gives its id. */
suspend fun ApiService.product(title: String, price: Double, stock: Int, gstRate: Double = 0.0, qrKey: String = "AUTO"): Int =
    addProduct(vendorId = 1, title = title, price = price, stock = stock, gstRate = gstRate, qrKey = qrKey, imageBase64 = "")
        .body()!!.product!!.id

/** A checkout for the seeded vendor of qty units of one product, paying paid. */
suspend fun ApiService.sale(productId: Int, qty: Int, paid: Double) {
    checkout(
        vendorId = 1, customerName = "Ravi", customerMobile = "9000000001", customerAddress = null, paymentMode = "Cash",
        dueDate = null, discountType = "flat", discountValue = 0, noGst = 0, paidAmount = paid,
        cartData = mapOf("cart_data[0][id]" to "$productId", "cart_data[0][quantity]" to "$qty")
    )
}
