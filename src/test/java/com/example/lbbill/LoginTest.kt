package com.example.lbbill

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Test

class LoginTest : AppTest() {

    private fun logIn(username: String, password: String) {
        type("Username", username)
        type("Password", password)
        click("Login")
    }

    @Test
    fun loginOpensDashboard() {
        launch(loggedIn = false)
        logIn("demo", "demo123")
        waitFor("Demo Store")
        compose.onNodeWithTag("tab_Wholesale").assertIsDisplayed()
    }
}
