/*
 * Loads the signed-in vendor's profile into a state flow, and sends profile edits, old-password
 * checks and password changes to the API. The vendor id always comes from the stored session.
 * Updates and password checks take the vendor's other fields and username from the last loaded
 * profile, so they only go ahead once the state is Success. Loading runs on construction and again
 * after each successful update. Edits and password calls report back through callbacks instead of
 * the flow.
 */
package com.example.lbbill.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.lbbill.data.api.RetrofitClient
import com.example.lbbill.data.model.LoginRequest
import com.example.lbbill.data.repository.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

class ProfileViewModel(
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Starts in Loading, matching the fetch that init starts at once.
     */
    private val _profileState = MutableStateFlow<ProfileState>(ProfileState.Loading)
    val profileState: StateFlow<ProfileState> = _profileState

    init {
        fetchProfile()
    }

    fun getVendorId(): Int? {
        return sessionManager.getUserSession()?.id
    }

    fun fetchProfile() {
        // The vendor id is read before launching, so the request uses the session as it was when
        // this was called. With no stored session nothing is sent.
        val vendorId = getVendorId() ?: return run { _profileState.value = ProfileState.Error("Session expired. Please log in again.") }
        // Launched in viewModelScope, so the request is cancelled when the view model is cleared.
        viewModelScope.launch {
            _profileState.value = ProfileState.Loading
            try {
                val response = RetrofitClient.apiService.getProfile(vendorId)
                val body = response.body()

                // Success needs an HTTP success code, a non-null body and the status string
                // "success". A success body with no profile still ends in Error.
                if (response.isSuccessful && body != null && body.status == "success") {
                    val profileDetails = body.profile
                    if (profileDetails != null) {
                        _profileState.value = ProfileState.Success(profileDetails)
                    } else {
                        _profileState.value = ProfileState.Error("Profile details not found")
                    }
                } else {
                    // For an HTTP failure, the error body is read as JSON and its message is used.
                    // For example, a 404 with {"message":"Invalid id"} gives "Invalid id". A
                    // missing body parses as {}, and a non-JSON body throws; both give "Server
                    // error: 404". For an HTTP success whose status is not "success", the body's
                    // own message is shown.
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorBodyString = response.errorBody()?.string()
                            val jsonObject = JSONObject(errorBodyString ?: "{}")
                            jsonObject.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        body?.message ?: "Failed to fetch profile"
                    }
                    _profileState.value = ProfileState.Error(errorMsg)
                }
            } catch (e: Exception) {
                // Any exception from the call, such as a dropped connection, ends in Error with
                // that exception's message.
                _profileState.value = ProfileState.Error(e.message ?: "Network error")
            }
        }
    }

    fun updateProfile(
        address: String,
        gstNumber: String,
        onComplete: (Boolean, String) -> Unit
    ) {
        // Fields not edited here are copied from the loaded profile, so an update before the first
        // successful fetch is refused without a request.
        val currentState = _profileState.value
        if (currentState !is ProfileState.Success) {
            onComplete(false, "Profile is not loaded")
            return
        }

        val details = currentState.profile
        val vendorId = getVendorId() ?: return onComplete(false, "Session expired. Please log in again.")

        viewModelScope.launch {
            try {
                val response = RetrofitClient.apiService.updateProfile(
                    vendorId = vendorId,
                    vendorName = details.vendorName,
                    shopName = details.shopName,
                    mobile = details.mobile,
                    email = details.email,
                    address = address,
                    gstNumber = gstNumber
                )

                val body = response.body()

                if (response.isSuccessful && body != null && body.status == "success") {
                    // The reload sets the state to Loading and then to the fresh profile. The
                    // callback does not wait for that reload to finish.
                    fetchProfile() // Reload profile after success
                    onComplete(true, body.message)
                } else {
                    // The message is chosen by the same rules as in fetchProfile, with its own
                    // fallback text.
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorBodyString = response.errorBody()?.string()
                            val jsonObject = JSONObject(errorBodyString ?: "{}")
                            jsonObject.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        body?.message ?: "Failed to update profile"
                    }
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Network error")
            }
        }
    }

    fun verifyOldPassword(password: String, onResult: (Boolean, String) -> Unit) {
        val currentState = _profileState.value
        if (currentState !is ProfileState.Success) {
            onResult(false, "Profile details not loaded yet.")
            return
        }
        // The username comes from the loaded profile, not from the session.
        val username = currentState.profile.username
        
        viewModelScope.launch {
            try {
                // Verify the old password by logging in with it
                val response = RetrofitClient.apiService.login(
                    LoginRequest(
                        username = username,
                        password = password,
                        role = "vendor"
                    )
                )
                val authBody = response.body()
                // Only a success status counts as a match. Any other reply, including an HTTP
                // error, is reported as a wrong old password.
                if (response.isSuccessful && authBody != null && authBody.status == "success") {
                    onResult(true, "Password verified successfully.")
                } else {
                    onResult(false, "Incorrect old password.")
                }
            } catch (e: Exception) {
                onResult(false, "Network error during password verification. Try again.")
            }
        }
    }

    fun updatePassword(newPassword: String, onResult: (Boolean, String) -> Unit) {
        // This method needs only a session vendor id. It does not itself require a loaded profile
        // or an earlier verifyOldPassword call.
        val vendorId = getVendorId() ?: return onResult(false, "Session expired. Please log in again.")
        viewModelScope.launch {
            try {
                val response = RetrofitClient.apiService.changePassword(vendorId = vendorId, newPassword = newPassword)
                val body = response.body()
                if (response.isSuccessful && body != null && body.status == "success") {
                    onResult(true, body.message)
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val jsonObject = JSONObject(response.errorBody()?.string() ?: "{}")
                            jsonObject.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        body?.message ?: "Failed to update password. Try again."
                    }
                    onResult(false, errorMsg)
                }
            } catch (e: Exception) {
                // Every exception yields the same fixed message here, while the other methods pass
                // on the exception's own message.
                onResult(false, "Failed to update password. Try again.")
            }
        }
    }
}
