package com.example.lbbill.ui.dashboard

/**
 * Load state of one dashboard list or figure; Loading is a single shared instance.
 */
sealed interface UiState<out T> {
    object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
}
