package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Small pieces that the dashboard's tabs, dialogs and the profile screen share.

@Composable
internal fun FormField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value, onValueChange, label = { Text(label) }, singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)
    )
}

@Composable
internal fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 8.dp))
}

/** A result message: green when the action succeeded, red when it was refused. */
@Composable
internal fun ResultMessage(result: Pair<Boolean, String>?) {
    result?.let { (ok, message) ->
        Text(message, color = if (ok) Color(0xFF047857) else MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 4.dp))
    }
}

/** The Loading and Error faces of a UiState; Success is drawn by content. */
@Composable
internal fun <T> LoadState(state: UiState<T>, content: @Composable (T) -> Unit) {
    when (state) {
        is UiState.Loading -> CircularProgressIndicator(modifier = Modifier.padding(8.dp))
        is UiState.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
        is UiState.Success -> content(state.data)
    }
}

internal fun money(value: Double) = "₹%.2f".format(java.util.Locale.US, value)
