/*
 * Tests the profile screen through the UI. It saves an address and a GST number, and refuses a
 * save once the session is lost. Wrong or unmatched passwords are refused, and after a change the
 * new password must replace the old one at login.
 */
package com.example.lbbill

import androidx.compose.ui.test.performTextClearance
import org.junit.Test

class ProfileTest : AppTest() {

    private fun changePassword(old: String, new: String, confirm: String) {
        type("Old password", old)
        type("New password", new)
        type("Confirm new password", confirm)
        click("Change Password")
    }

    @Test
    fun savedAddressAndGstShowAfterReload() {
        launch()
        openProfile()
        // The seeded vendor already has an address, so that field is cleared first; the GST number
        // starts empty and is typed straight in.
        node("Address").performTextClearance()
        type("Address", "2 Hill Street")
        type("GST number", "29ABCDE1234F1Z5")
        click("Save Profile")
        waitFor("Profile updated")
        waitFor("Address: 2 Hill Street")
        waitFor("GST number: 29ABCDE1234F1Z5")
    }

    @Test
    fun lostSessionRefusesProfileSaveInsteadOfSavingAnotherVendor() {
        launch()
        openProfile()
        loseSession()
        click("Save Profile")
        waitFor("Session expired. Please log in again.")
    }

    @Test
    fun wrongOrUnmatchedPasswordIsRefused() {
        launch()
        openProfile()
        // The mismatch message shows even though the old password is wrong too. Once both new
        // fields agree, the wrong old password gets its own message.
        changePassword("nope", "fresh456", "other")
        waitFor("New passwords do not match")
        node("Confirm new password").performTextClearance()
        type("Confirm new password", "fresh456")
        click("Change Password")
        waitFor("Incorrect old password.")
    }

    @Test
    fun changedPasswordIsTheOneThatLogsIn() {
        launch(loggedIn = false)
        logIn("demo", "demo123")
        openProfile()
        changePassword("demo123", "fresh456", "fresh456")
        waitFor("Password changed")
        click("Log out")
        // The old password must now fail and only the new one must log in.
        logIn("demo", "demo123")
        waitFor("Invalid username or password")
        logIn("demo", "fresh456")
        waitFor("Quick Actions")
    }
}
