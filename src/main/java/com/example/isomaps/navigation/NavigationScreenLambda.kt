/*
 * Supplies, from one function object, either the composable for one of 23 navigation destinations
 * or an SQLite cursor built from a bound query, chosen by classId. For classId 0 to 22, the
 * four-argument invoke ignores its arguments and casts captured to the NavHostController. It then
 * returns a composable that reads its back stack arguments, builds any ApiService or view model it
 * needs, and hands pop or navigate callbacks to a screen. The composable operator invoke is the
 * drawing path: it fetches that lambda with four nulls and runs it in the given
 * AnimatedContentScope. Any other classId treats captured as a SupportSQLiteQuery and the four
 * arguments as a cursor factory's database, driver, edit table and query, binds the query's
 * arguments and returns an SQLiteCursor.
 */
package com.example.isomaps.navigation

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.ARPeaksScreen
import com.example.isomaps.ui.screens.ChangelogScreen
import com.example.isomaps.ui.screens.CommunityDetailScreen
import com.example.isomaps.ui.screens.ConversationInfoScreen
import com.example.isomaps.ui.screens.EmergencyContactsScreen
import com.example.isomaps.ui.screens.FAQScreen
import com.example.isomaps.ui.screens.FoldersScreen
import com.example.isomaps.ui.screens.HeartRateScreen
import com.example.isomaps.ui.screens.MeteoScreen
import com.example.isomaps.ui.screens.MySegmentsScreen
import com.example.isomaps.ui.screens.OnboardingScreen
import com.example.isomaps.ui.screens.OnboardingWatchScreen
import com.example.isomaps.ui.screens.OutingDetailScreen
import com.example.isomaps.ui.screens.PrivacySettingsScreen
import com.example.isomaps.ui.screens.ReferralScreen
import com.example.isomaps.ui.screens.RegisterScreen
import com.example.isomaps.ui.screens.SegmentDetailScreen
import com.example.isomaps.ui.screens.SensorsScreen
import com.example.isomaps.ui.screens.SupportScreen
import com.example.isomaps.ui.screens.TicketDetailScreen
import com.example.isomaps.ui.screens.TrackingScreenConfigScreen
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.LocationViewModel
import com.example.isomaps.viewmodel.PrivacySettingsViewModel
import com.example.isomaps.viewmodel.ReferralViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.isomaps.R
import java.net.URLDecoder
import kotlinx.coroutines.launch

/**
 * captured is the NavHostController for classId 0 to 22 and the SupportSQLiteQuery for any other
 * id; both fields are vals, so each instance always takes the same branch, and a captured of the
 * wrong type fails at the first cast with ClassCastException.
 */
@OptIn(ExperimentalPermissionsApi::class)
class NavigationScreenLambda(
    val captured: Any,
    val classId: Int
) : (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * p1 to p4 are read only by the else branch; the destination branches ignore them, which is
     * why the composable operator can pass four nulls.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // Branches 0 to 22 yield a lambda that is only built here, not run; the else branch
        // returns from invoke directly and never assigns screen.
        val screen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = when (classId) {
            0 -> {
                { backStackEntry ->
                    val navController = captured as NavHostController
                    // A NaN value or a missing arguments bundle becomes null, so MeteoScreen gets
                    // null rather than NaN; for example 45.5f becomes 45.5 as a Double, while NaN
                    // becomes null.
                    val lat = backStackEntry.arguments?.getFloat("lat").takeIf { it != null && !it.isNaN() }?.toDouble()
                    val lon = backStackEntry.arguments?.getFloat("lon").takeIf { it != null && !it.isNaN() }?.toDouble()
                    // A blank date, like a missing one, is passed as null, so the screen sees no
                    // selected date.
                    val meteoDate = backStackEntry.arguments?.getString("date")?.takeIf { it.isNotBlank() }
                    MeteoScreen(
                        navController = navController,
                        lat = lat,
                        lon = lon,
                        selectedDate = meteoDate
                    )
                }
            }
            1 -> {
                { _ ->
                    val navController = captured as NavHostController
                    // remember keyed on navController keeps one callback across recompositions and
                    // makes a new one only if a different controller arrives; the () -> Unit type
                    // drops popBackStack's Boolean result.
                    val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
                    OnboardingScreen(
                        onNavigateBack,
                        null
                    )
                }
            }
            2 -> {
                { _ ->
                    val navController = captured as NavHostController
                    // Same kept pop callback as the onboarding destination; the watch screen calls
                    // it through onDone.
                    val onNavigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
                    OnboardingWatchScreen(
                        onDone = onNavigateBack
                    )
                }
            }
            3 -> {
                { _ ->
                    val navController = captured as NavHostController
                    val context = LocalContext.current
                    // viewModel returns the instance already held by the current
                    // ViewModelStoreOwner when one exists, so this factory is used only on first
                    // creation.
                    val locationViewModel: LocationViewModel = viewModel(
                        factory = ChatViewModelFactory(context, 14)
                    )
                    val permissionState = rememberPermissionState(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    // Each of the three flows recomposes this destination when it emits; the when
                    // below picks which of them decides what is drawn.
                    val currentLocation by locationViewModel.currentLocation.collectAsState()
                    val isLoading by locationViewModel.isLoading.collectAsState()
                    val error by locationViewModel.error.collectAsState()
                    // Keyed on the grant flag, the effect runs on first composition and again
                    // whenever the flag changes, so granting from the prompt starts the location
                    // request without another tap.
                    LaunchedEffect(permissionState.status.isGranted) {
                        if (permissionState.status.isGranted) {
                            locationViewModel.getCurrentLocation()
                        }
                    }
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Branch order sets priority: a missing permission wins over loading,
                        // loading over an error, and only with none of these is the location used;
                        // granted, not loading, no error and a null location draws an empty Box.
                        when {
                            !permissionState.status.isGranted -> {
                                Column(
                                    modifier = Modifier.padding(32.dp),
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.LocationOff,
                                        contentDescription = null,
                                        modifier = Modifier.size(64.dp)
                                    )
                                    Text(
                                        stringResource(R.string.location_permissionRequired),
                                        style = MaterialTheme.typography.titleLarge
                                    )
                                    Text(
                                        stringResource(R.string.location_permissionDescription),
                                        textAlign = TextAlign.Center
                                    )
                                    // launchPermissionRequest shows the system prompt; its answer
                                    // updates permissionState.status, which recomposes this branch
                                    // and re-keys the effect above.
                                    Button(
                                        onClick = { permissionState.launchPermissionRequest() },
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Text(stringResource(R.string.button_grantPermission))
                                    }
                                    OutlinedButton(
                                        onClick = { navController.popBackStack() },
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Text(stringResource(R.string.cancel))
                                    }
                                }
                            }
                            isLoading -> {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    CircularProgressIndicator()
                                    Spacer(modifier = Modifier.height(16.dp))
                                    Text(stringResource(R.string.location_getting))
                                }
                            }
                            error != null -> {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.LocationOff,
                                        contentDescription = null,
                                        modifier = Modifier.size(64.dp),
                                        tint = MaterialTheme.colorScheme.error
                                    )
                                    Text(
                                        stringResource(R.string.error_withMessage, error ?: ""),
                                        textAlign = TextAlign.Center
                                    )
                                    Row(
                                        verticalAlignment = Alignment.Top,
                                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        // Retry is left to the view model; its loading and error
                                        // flows then choose which branch shows next.
                                        Button(onClick = { locationViewModel.retry() }) {
                                            Text(stringResource(R.string.button_retry))
                                        }
                                        OutlinedButton(onClick = { navController.popBackStack() }) {
                                            Text(stringResource(R.string.back))
                                        }
                                    }
                                }
                            }
                            else -> {
                                // The copy to a local lets the null check smart cast, which the
                                // delegated currentLocation does not allow.
                                val location = currentLocation
                                if (location != null) {
                                    ARPeaksScreen(
                                        userLocation = location,
                                        onBack = { navController.popBackStack() }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            4 -> {
                { backStackEntry ->
                    val navController = captured as NavHostController
                    // The URL arrives encoded in the route and is decoded as UTF-8; URLDecoder
                    // also turns plus signs into spaces, so "a%2Fb+c" becomes "a/b c".
                    val encodedUrl = backStackEntry.arguments?.getString("url") ?: ""
                    val decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8")
                    val launchedEffectContext = LocalContext.current
                    // Runs once while the destination stays composed: it hands the link to another
                    // app through ACTION_VIEW, then pops, so this route leaves the back stack.
                    // When no app handles the intent, the exception is dropped and the pop still
                    // happens.
                    LaunchedEffect(Unit) {
                        try {
                            launchedEffectContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl)))
                        } catch (e: ActivityNotFoundException) {
                        }
                        navController.popBackStack()
                    }
                }
            }
            5 -> {
                { _ ->
                    val navController = captured as NavHostController
                    RegisterScreen(
                        onBackClick = { navController.popBackStack() },
                        onNavigateToLogin = { navController.navigate(Screen.Login.route) }
                    )
                }
            }
            6 -> {
                { _ ->
                    val navController = captured as NavHostController
                    val context = LocalContext.current
                    // A new ApiService is built on every recomposition here, and
                    // EmergencyContactsScreen receives whichever one is current.
                    val apiService = ApiService(context)
                    EmergencyContactsScreen(
                        apiService = apiService,
                        onBack = { navController.popBackStack() }
                    )
                }
            }
            7 -> {
                { _ ->
                    val navController = captured as NavHostController
                    // With no factory, TrackingViewModel is made by the default factory on first
                    // use and reused from the store after that; the sensors screen gets its
                    // bleManager, and the heart-rate toggle is routed to toggle.
                    val viewModel: TrackingViewModel = viewModel()
                    SensorsScreen(
                        bleManager = viewModel.bleManager,
                        onBack = { navController.popBackStack() },
                        onToggleHrMonitoring = { viewModel.toggle() }
                    )
                }
            }
            8 -> {
                { _ ->
                    val navController = captured as NavHostController
                    TrackingScreenConfigScreen(
                        onBack = { navController.popBackStack() }
                    )
                }
            }
            9 -> {
                { _ ->
                    val navController = captured as NavHostController
                    // This destination draws nothing and pops itself once it enters composition.
                    LaunchedEffect(Unit) {
                        navController.popBackStack()
                    }
                }
            }
            10 -> {
                { backStackEntry ->
                    val navController = captured as NavHostController
                    // The id is read as a string and parsed; a missing or non-numeric value such
                    // as "abc" draws nothing at all.
                    val communityId = backStackEntry.arguments?.getString("communityId")?.toIntOrNull()
                    if (communityId != null) {
                        val context = LocalContext.current
                        // Toasts run on this composition's scope, so a launch still pending when
                        // the destination leaves is cancelled; message.toString() accepts any
                        // message type.
                        val scope = rememberCoroutineScope()
                        val detailApiService = ApiService(context)
                        // The arguments are positional and must match the screen's parameter
                        // order: id, service, back, null in the fourth slot, user profile,
                        // message, then outing navigation.
                        CommunityDetailScreen(
                            communityId,
                            detailApiService,
                            { navController.popBackStack() },
                            null,
                            { userId -> navController.navigate(Screen.PublicUserProfile.createRoute(userId)) },
                            { message ->
                                scope.launch {
                                    Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
                                }
                            },
                            { outingId -> navController.navigate(Screen.OutingDetail.createRoute(outingId)) }
                        )
                    }
                }
            }
            11 -> {
                { backStackEntry ->
                    val navController = captured as NavHostController
                    // Same parsing rule as the community destination: a missing or non-numeric
                    // outingId draws nothing.
                    val outingId = backStackEntry.arguments?.getString("outingId")?.toIntOrNull()
                    if (outingId != null) {
                        val context = LocalContext.current
                        val scope = rememberCoroutineScope()
                        val detailApiService = ApiService(context)
                        // Both the back callback and the second one pop the stack; outing and
                        // community details link to each other through createRoute, and each
                        // navigate pushes, so the two can stack up repeatedly.
                        OutingDetailScreen(
                            outingId,
                            detailApiService,
                            { navController.popBackStack() },
                            { navController.popBackStack() },
                            { userId -> navController.navigate(Screen.PublicUserProfile.createRoute(userId)) },
                            { message ->
                                scope.launch {
                                    Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
                                }
                            },
                            { communityId -> navController.navigate(Screen.CommunityDetail.createRoute(communityId)) }
                        )
                    }
                }
            }
            12 -> {
                { _ ->
                    val navController = captured as NavHostController
                    // The ApiService is built inline from the current context on every
                    // recomposition.
                    val folderApiService = ApiService(LocalContext.current)
                    FoldersScreen(
                        apiService = folderApiService,
                        onBack = { navController.popBackStack() },
                        onFolderClick = { folderId ->
                            navController.navigate(Screen.FolderDetail.createRoute(folderId))
                        }
                    )
                }
            }
            13 -> {
                { backStackEntry ->
                    val navController = captured as NavHostController
                    // A null bundle draws nothing; getInt returns 0 for a missing convId key, so a
                    // bundle without that key opens conversation 0.
                    val arguments = backStackEntry.arguments
                    if (arguments != null) {
                        val convId = arguments.getInt("convId")
                        val context = LocalContext.current
                        // remember without keys keeps the first ApiService for as long as this
                        // destination stays composed, unlike the destinations that rebuild theirs.
                        val apiService = remember { ApiService(context) }
                        ConversationInfoScreen(
                            conversationId = convId,
                            apiService = apiService,
                            onBack = { navController.popBackStack() }
                        )
                    }
                }
            }
            14 -> {
                { _ ->
                    val navController = captured as NavHostController
                    val context = LocalContext.current
                    val apiService = ApiService(context)
                    // The factory and its apiService are used only when the view model is first
                    // created; later recompositions build an ApiService that the existing view
                    // model never receives.
                    val viewModel: PrivacySettingsViewModel = viewModel(
                        factory = ChatViewModelFactory(apiService, 9)
                    )
                    PrivacySettingsScreen(
                        viewModel = viewModel,
                        onBack = { navController.popBackStack() }
                    )
                }
            }
            15 -> {
                { _ ->
                    val navController = captured as NavHostController
                    FAQScreen(
                        onBack = { navController.popBackStack() }
                    )
                }
            }
            16 -> {
                { _ ->
                    val navController = captured as NavHostController
                    ChangelogScreen(
                        onBack = { navController.popBackStack() }
                    )
                }
            }
            17 -> {
                { _ ->
                    val navController = captured as NavHostController
                    // Each segment's id goes into SegmentDetail.createRoute; the detail
                    // destination reads an int argument named id.
                    MySegmentsScreen(
                        onNavigateBack = { navController.popBackStack() },
                        onNavigateToSegmentDetail = { id -> navController.navigate(Screen.SegmentDetail.createRoute(id)) }
                    )
                }
            }
            18 -> {
                { navBackStackEntry ->
                    val navController = captured as NavHostController
                    val arguments = navBackStackEntry.arguments
                    if (arguments != null) {
                        // As with getInt elsewhere, a missing id key yields segment 0.
                        val segmentId = arguments.getInt("id")
                        SegmentDetailScreen(
                            segmentId = segmentId,
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }
                }
            }
            19 -> {
                { _ ->
                    val navController = captured as NavHostController
                    HeartRateScreen(
                        onBack = { navController.popBackStack() }
                    )
                }
            }
            20 -> {
                { _ ->
                    val navController = captured as NavHostController
                    val context = LocalContext.current
                    val apiService = ApiService(context)
                    // The same first-creation rule as privacy settings applies, so only the first
                    // apiService reaches ReferralViewModel.
                    val referralViewModel: ReferralViewModel = viewModel(
                        factory = ChatViewModelFactory(apiService, 10)
                    )
                    ReferralScreen(
                        viewModel = referralViewModel,
                        onBack = { navController.popBackStack() }
                    )
                }
            }
            21 -> {
                { _ ->
                    val navController = captured as NavHostController
                    val context = LocalContext.current
                    val apiService = ApiService(context)
                    SupportScreen(
                        apiService = apiService,
                        onBack = { navController.popBackStack() },
                        onNavigateToFAQ = { topic ->
                            if (topic != null) {
                                navController.navigate(Screen.FAQ.createRoute(topic))
                            } else {
                                navController.navigate(Screen.FAQ.route)
                            }
                        },
                        onOpenTicket = { navController.navigate("ticketDetail/$it") }
                    )
                }
            }
            22 -> {
                { entry ->
                    val navController = captured as NavHostController
                    // A missing or non-numeric ticketId draws nothing.
                    val ticketId = entry.arguments?.getString("ticketId")?.toIntOrNull()
                    if (ticketId != null) {
                        val context = LocalContext.current
                        TicketDetailScreen(
                            ticketId = ticketId,
                            apiService = ApiService(context),
                            onBack = { navController.popBackStack() }
                        )
                    }
                }
            }
            else -> {
                // Cursor factory: binds the query's arguments before the cursor is created
                val query = captured as SupportSQLiteQuery
                // The casts fix the cursor factory's argument order: database, driver, edit table,
                // query; db is not read after the cast, which only checks its type.
                val db = p1 as SQLiteDatabase
                val driver = p2 as SQLiteCursorDriver
                val editTable = p3 as String
                val nullQuery = p4 as SQLiteQuery
                // bindTo writes the SupportSQLiteQuery's arguments through this adapter, and each
                // method forwards to the SQLiteQuery, so every index and value lands on the
                // statement the cursor will run.
                query.bindTo(object : SupportSQLiteProgram {
                    override fun bindNull(index: Int) = nullQuery.bindNull(index)
                    override fun bindLong(index: Int, value: Long) = nullQuery.bindLong(index, value)
                    override fun bindDouble(index: Int, value: Double) = nullQuery.bindDouble(index, value)
                    override fun bindString(index: Int, value: String) = nullQuery.bindString(index, value)
                    override fun bindBlob(index: Int, value: ByteArray) = nullQuery.bindBlob(index, value)
                    override fun clearBindings() = nullQuery.clearBindings()
                    override fun close() = nullQuery.close()
                })
                // The cursor receives the query already bound, so its first fill runs with the
                // arguments set above.
                return SQLiteCursor(driver, editTable, nullQuery)
            }
        }
        // For classId 0 to 22 the destination's composable is returned; the operator below draws it
        return screen
    }

    /** Draws the destination of classId 0 to 22 for the back stack [entry]. */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Nulls are enough because the destination branches ignore p1 to p4; for any other classId
        // the else branch casts them and throws. The lambda is rebuilt on each call.
        val screen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = castScreen(invoke(null, null, null, null))
        // scope becomes the lambda's AnimatedContentScope receiver, and entry is its back stack
        // argument.
        screen(scope, entry)
    }
}

/**
 * A plain cast: Kotlin's `as` to a function type also checks the arity that the object reports,
 * and a composable lambda reports 2 whatever its parameters.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> castScreen(value: Any?): T = value as T
