/*
 * Runs the vendor login and publishes its progress as a StateFlow of LoginState. login checks the
 * fields, calls the API in viewModelScope and moves the state through Loading to Success or Error.
 * resetState returns the state to Idle. The screen only reads loginState; every write happens
 * here.
 */
package com.example.lbbill.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.lbbill.data.api.RetrofitClient
import com.example.lbbill.data.model.LoginRequest
import com.example.lbbill.data.model.User
import com.example.lbbill.data.repository.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

sealed interface LoginState {
    object Idle : LoginState
    object Loading : LoginState
    data class Success(val user: User) : LoginState
    data class Error(val message: String) : LoginState
}

class LoginViewModel(private val sessionManager: SessionManager) : ViewModel() {

    private val _loginState = MutableStateFlow<LoginState>(LoginState.Idle)
    val loginState: StateFlow<LoginState> = _loginState

    /**
     * An empty field is refused here and nothing is sent; on success the user is stored as the
     * session before the state turns Success.
     */
    fun login(username: String, password: String) {
        // Checked before the coroutine starts, so this Error is set at once and Loading never
        // shows.
        if (username.isBlank() || password.isBlank()) {
            _loginState.value = LoginState.Error("Please enter username and password")
            return
        }
        viewModelScope.launch {
            _loginState.value = LoginState.Loading
            try {
                // Only the username is trimmed; the password is sent exactly as typed.
                val response = RetrofitClient.apiService.login(LoginRequest(username.trim(), password))
                val body = response.body()
                val user = body?.user
                // A 2xx reply whose status is not "success", or that carries no user, still ends
                // in Error.
                if (response.isSuccessful && body?.status == "success" && user != null) {
                    sessionManager.saveUserSession(user)
                    _loginState.value = LoginState.Success(user)
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            // A missing error body parses as {} and gives "Server error: 401" for
                            // a 401. A body such as {"message":"Invalid username or password"}
                            // shows that text. A body that is not JSON falls to the same fallback.
                            val errorObj = JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        body?.message ?: "Login failed"
                    }
                    _loginState.value = LoginState.Error(errorMsg)
                }
            } catch (e: Exception) {
                // Exceptions from the request itself, or from saving the session, end here as an
                // Error.
                _loginState.value = LoginState.Error(e.message ?: "Network error")
            }
        }
    }

    /** Back to the first state, so that a shown login screen does not act on an old Success. */
    fun resetState() {
        _loginState.value = LoginState.Idle
    }
}
