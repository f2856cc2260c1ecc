/*
 * Shows one Compose UI that switches between a login screen and a signed-in area, depending on
 * whether a stored user session exists. A SessionManager built in onCreate is shared by the login,
 * dashboard and profile view model factories, and its saved user seeds the currentUser state.
 * While a user is present, a string state chooses between dashboard and profile. Logging out
 * clears currentUser and login sets it, so each recomposes into the other branch.
 */
package com.example.lbbill

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.lbbill.data.model.User
import com.example.lbbill.data.repository.SessionManager
import com.example.lbbill.ui.dashboard.DashboardMainView
import com.example.lbbill.ui.dashboard.DashboardViewModel
import com.example.lbbill.ui.dashboard.DashboardViewModelFactory
import com.example.lbbill.ui.dashboard.ProfileScreen
import com.example.lbbill.ui.dashboard.ProfileViewModel
import com.example.lbbill.ui.dashboard.ProfileViewModelFactory
import com.example.lbbill.ui.login.LoginScreen
import com.example.lbbill.ui.login.LoginViewModel
import com.example.lbbill.ui.login.LoginViewModelFactory
import com.example.lbbill.ui.theme.LBBILLTheme

class MainActivity : ComponentActivity() {

    /**
     * Assigned in onCreate before setContent, because the factories and the initial user lookup
     * read it during the first composition.
     */
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        sessionManager = SessionManager(applicationContext)

        enableEdgeToEdge()
        setContent {
            LBBILLTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // Created outside the currentUser branch, so the same login view model stays
                    // across logins and logouts and the logout action can reset it.
                    val loginViewModel: LoginViewModel = viewModel(
                        factory = LoginViewModelFactory(sessionManager)
                    )
                    // The session is read only on the first composition; a null result means no
                    // saved user, so the login branch shows.
                    var currentUser by remember { mutableStateOf(sessionManager.getUserSession()) }

                    if (currentUser != null) {
                        // Main app navigable screens
                        val dashboardViewModel: DashboardViewModel = viewModel(
                            factory = DashboardViewModelFactory(sessionManager)
                        )
                        val profileViewModel: ProfileViewModel = viewModel(
                            factory = ProfileViewModelFactory(sessionManager)
                        )

                        // Any value other than "profile" renders the dashboard, and plain remember
                        // means the choice is lost if the activity is recreated.
                        var currentScreen by remember { mutableStateOf("dashboard") }

                        // Intercept Android system back gesture/button when not on the dashboard
                        BackHandler(enabled = currentScreen == "profile") {
                            currentScreen = "dashboard"
                        }
                        
                        // Clears the stored session and resets the login view model before nulling
                        // currentUser, so the login screen that recomposes next starts from a
                        // fresh state.
                        val handleLogout = remember(this@MainActivity, loginViewModel) {
                            {
                                sessionManager.logout()
                                loginViewModel.resetState()
                                currentUser = null
                            }
                        }

                        when (currentScreen) {
                            "profile" -> {
                                val backToDashboard = remember { { currentScreen = "dashboard" } }
                                ProfileScreen(
                                    viewModel = profileViewModel,
                                    onLogout = handleLogout,
                                    onBackToDashboard = backToDashboard
                                )
                            }
                            else -> {
                                val navigateToProfile = remember { { currentScreen = "profile" } }
                                DashboardMainView(
                                    viewModel = dashboardViewModel,
                                    profileViewModel = profileViewModel,
                                    onNavigateToProfile = navigateToProfile
                                )
                            }
                        }
                    } else {
                        // Show Login Screen
                        val handleLoginSuccess = remember { { user: User -> currentUser = user } }
                        // A successful login sets currentUser to the returned User, which switches
                        // the UI into the signed-in branch on the dashboard.
                        LoginScreen(
                            viewModel = loginViewModel,
                            onLoginSuccess = handleLoginSuccess
                        )
                    }
                }
            }
        }
    }
}
