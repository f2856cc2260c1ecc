/*
 * Tracks profile loading as in progress, loaded with ProfileDetails, or failed with a message.
 */
package com.example.lbbill.ui.dashboard

import com.example.lbbill.data.model.ProfileDetails

sealed interface ProfileState {
    object Loading : ProfileState
    data class Success(val profile: ProfileDetails) : ProfileState
    data class Error(val message: String) : ProfileState
}
