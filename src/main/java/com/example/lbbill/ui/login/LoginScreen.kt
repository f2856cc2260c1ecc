/*
 * Renders the vendor login form and reacts to LoginViewModel's state. The typed username and
 * password stay in local Compose state, and the button passes them to login. The collected
 * LoginState sets whether the button is enabled and shows either a spinner or an error line. A
 * Success is handed to onLoginSuccess from a LaunchedEffect, so leaving the screen is up to the
 * caller.
 */
package com.example.lbbill.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.lbbill.data.model.User

@Composable
fun LoginScreen(viewModel: LoginViewModel, onLoginSuccess: (User) -> Unit) {
    val state by viewModel.loginState.collectAsState()
    // Kept with remember, so the text survives recomposition but is lost once this screen leaves
    // the composition.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // Keyed on state, so onLoginSuccess runs once per change to a Success, not on every
    // recomposition.
    LaunchedEffect(state) {
        (state as? LoginState.Success)?.let { onLoginSuccess(it.user) }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Vendor Login", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(username, { username = it }, label = { Text("Username") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(
            password, { password = it }, label = { Text("Password") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth()
        )
        // Disabled only while Loading, so a second request cannot start during one in flight;
        // after an Error the user can retry at once.
        Button(
            onClick = { viewModel.login(username, password) },
            enabled = state !is LoginState.Loading,
            modifier = Modifier.fillMaxWidth()
        ) { Text("Login") }
        when (val s = state) {
            is LoginState.Loading -> CircularProgressIndicator()
            is LoginState.Error -> Text(s.message, color = MaterialTheme.colorScheme.error)
            else -> {}
        }
    }
}
