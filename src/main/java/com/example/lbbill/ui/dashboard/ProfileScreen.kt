/*
 * Shows the vendor profile from ProfileViewModel's profileState, with an editable address and GST
 * number, a password change and a Log out button. Only the profile part depends on the loaded
 * state. The password part and both result messages sit outside it and stay visible while loading
 * or on error. A password change takes two calls in sequence, verifyOldPassword and then
 * updatePassword. The back and logout actions come from the caller.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * The vendor's details, the address/GST form, the password change and Log out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(viewModel: ProfileViewModel, onLogout: () -> Unit, onBackToDashboard: () -> Unit) {
    val state by viewModel.profileState.collectAsState()
    // Held here rather than in the Success branch, which a reload leaves for a moment.
    var profileResult by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    // The password fields and their result live outside the state branches, so they keep their
    // text while the profile reloads.
    var oldPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var passwordResult by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Profile") },
                navigationIcon = {
                    IconButton(onClick = onBackToDashboard) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            // Only Success draws the profile and its edit form. Loading and Error put a spinner or
            // the error text in that place.
            when (val s = state) {
                is ProfileState.Loading -> CircularProgressIndicator()
                is ProfileState.Error -> Text(s.message, color = MaterialTheme.colorScheme.error)
                is ProfileState.Success -> {
                    val profile = s.profile
                    SectionTitle(profile.vendorName)
                    Text("Username: ${profile.username}")
                    Text("Shop: ${profile.shopName}")
                    Text("Mobile: ${profile.mobile}")
                    Text("Email: ${profile.email}")
                    Text("Address: ${profile.address}")
                    // A null GST number prints as a dash.
                    Text("GST number: ${profile.gstNumber ?: "-"}")

                    // Keyed on profile, so edits survive recomposition. A new profile object, such
                    // as after a reload, resets both fields to the stored values.
                    var address by remember(profile) { mutableStateOf(profile.address) }
                    // A null GST number starts the field empty.
                    var gstNumber by remember(profile) { mutableStateOf(profile.gstNumber.orEmpty()) }
                    SectionTitle("Edit Profile")
                    FormField("Address", address) { address = it }
                    FormField("GST number", gstNumber) { gstNumber = it }
                    // Sends both fields as typed, so an emptied GST field goes as an empty string.
                    // The outcome goes to profileResult, which is shown below the branch.
                    Button(onClick = {
                        viewModel.updateProfile(address, gstNumber) { ok, message -> profileResult = ok to message }
                    }, modifier = Modifier.fillMaxWidth()) { Text("Save Profile") }
                }
            }
            ResultMessage(profileResult)

            SectionTitle("Password")
            // The three password fields are drawn in this order. Each Triple pairs a label and
            // value with the setter for its own variable, and all three mask their text.
            listOf(
                Triple("Old password", oldPassword) { v: String -> oldPassword = v },
                Triple("New password", newPassword) { v: String -> newPassword = v },
                Triple("Confirm new password", confirmPassword) { v: String -> confirmPassword = v }
            ).forEach { (label, value, onChange) ->
                OutlinedTextField(
                    value, onChange, label = { Text(label) }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth()
                )
            }
            // Checks run in order and stop at the first failure: first a blank new password, then
            // a mismatch with the confirmation. For new "abc" and confirm "abd", no call is made.
            // The old password is not checked here; verifyOldPassword decides, and updatePassword
            // runs only after it reports verified. The three fields are cleared only when the
            // update succeeds.
            Button(onClick = {
                when {
                    newPassword.isBlank() -> passwordResult = false to "Enter a new password"
                    newPassword != confirmPassword -> passwordResult = false to "New passwords do not match"
                    else -> viewModel.verifyOldPassword(oldPassword) { verified, message ->
                        if (!verified) {
                            passwordResult = false to message
                        } else {
                            viewModel.updatePassword(newPassword) { ok, result ->
                                passwordResult = ok to result
                                if (ok) { oldPassword = ""; newPassword = ""; confirmPassword = "" }
                            }
                        }
                    }
                }
            }, modifier = Modifier.fillMaxWidth()) { Text("Change Password") }
            ResultMessage(passwordResult)

            // Logout is left to the caller; this screen clears nothing itself.
            Button(
                onClick = onLogout,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
            ) { Text("Log out") }
        }
    }
}
