/*
 * Tests login and logout through the UI. A correct login reaches the dashboard, while empty or
 * wrong credentials stay on the login screen. A stored session skips login. The profile screen can
 * be left by its Back icon, by the system back action or by logging out.
 */
package com.example.lbbill

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class LoginTest : AppTest() {

    @Test
    fun loginOpensDashboard() {
        launch(loggedIn = false)
        logIn("demo", "demo123")
        waitFor("Demo Store")
        // The Wholesale tab's tag shows that the full dashboard rendered, not just the store name.
        compose.onNodeWithTag("tab_Wholesale").assertExists()
    }

    @Test
    fun refusedLoginsStayOnLoginScreen() {
        launch(loggedIn = false)
        // Both fields are empty here, so this refusal happens before any request is sent; the
        // wrong password that follows is refused by the server.
        click("Login")
        waitFor("Please enter username and password")
        logIn("demo", "wrong")
        waitFor("Invalid username or password")
        compose.onNodeWithText("Vendor Login").assertIsDisplayed()
    }

    @Test
    fun storedSessionOpensDashboard() {
        launch()
        waitFor("Quick Actions")
        compose.onNodeWithText("Vendor Login").assertDoesNotExist()
    }

    @Test
    fun profileReturnsToDashboardAndLogsOut() {
        launch(loggedIn = false)
        logIn("demo", "demo123")
        openProfile()
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Quick Actions")
        openProfile()
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Quick Actions")
        openProfile()
        click("Log out")
        waitFor("Vendor Login")
        compose.waitForIdle()
        compose.onNodeWithText("Vendor Login").assertIsDisplayed()
        // Logging in again after a logout must reach the dashboard again.
        logIn("demo", "demo123")
        waitFor("Quick Actions")
    }
}
