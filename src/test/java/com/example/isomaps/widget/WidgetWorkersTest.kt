package com.example.isomaps.widget

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.model.CreateCommunityRequest
import com.example.isomaps.model.CreateOutingRequest
import com.example.isomaps.model.GoalUpsertRequest
import com.example.isomaps.model.Hike
import com.example.isomaps.model.PlanOutingRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.worker.ActivityWidgetWorker
import com.example.isomaps.widget.worker.GoalStreakWidgetWorker
import com.example.isomaps.widget.worker.OutingsWidgetWorker
import com.isomaps.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn
import stubs.backend.j

/**
 * The widget workers (activity, goal/streak, outings) run by WorkManager against the backend
 * stand-in, and what they leave in the store the widgets read. The stand-in's accounts are unpaid:
 * an unpaid account gets only its status stored (the widgets then draw the premium overlay) and no
 * data is asked for. The other tests make their account paid on the stand-in's side (test code
 * only), post the data as the app posts it, and read back what the worker stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetWorkersTest {
    private lateinit var ctx: Context
    private lateinit var server: BackendStandIn
    private lateinit var store: WidgetDataStore

    @Before fun setUp() {
        stubs.keystore.FakeAndroidKeyStore.install()
        SecurePrefs.instance = null
        ctx = ApplicationProvider.getApplicationContext()
        server = BackendStandIn(0, log = {}).start()
        System.setProperty("isomaps.backend", server.baseUrl)
        WorkManager.initialize(ctx, Configuration.Builder().build())
        store = WidgetDataStore(ctx)
    }

    @After fun tearDown() {
        System.clearProperty("isomaps.backend")
        server.close()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Signs [email] in through the app's auth API and stores the token where the widget clients read it. */
    private fun signIn(email: String) = runBlocking {
        val auth = ApiService(ctx).authApi
        assertTrue(auth.otpSend(mapOf("email" to email)).isSuccess)
        val code = server.lastCodeFor(email)!!
        val login = auth.otpVerify(mapOf("email" to email, "code" to code, "uuid" to "device-1")).getOrThrow()
        SecurePrefs.get(ctx).edit().putString("authToken", login.token).commit()
    }

    /** Makes [email]'s account paid on the stand-in's side: test code only, as the rules allow. */
    private fun makePaid(email: String) {
        server.userByEmail(email)!!["product"] = j("premium")
    }

    /** Posts an activity as the recording screen does (distance in metres). */
    private fun postActivity(name: String, date: String, distanceM: Double, gainM: Double = 0.0) = runBlocking {
        val resp = ApiService(ctx).hikeApi.createHike(Hike(name = name, date = date, distance = distanceM, elevation_gain = gainM))
        assertEquals(201, resp.code())
    }

    /** Enqueues one run of [worker] and waits until it has finished, or has run once and waits for its retry. */
    private fun run(worker: Class<out ListenableWorker>): WorkInfo {
        val request = OneTimeWorkRequest.Builder(worker).build()
        val wm = WorkManager.getInstance(ctx)
        wm.enqueue(request).result.get()
        var info: WorkInfo? = null
        for (i in 0 until 150) {
            info = wm.getWorkInfoById(request.id).get()
            if (info != null && (info.state.isFinished || info.runAttemptCount > 0 && info.state == WorkInfo.State.ENQUEUED)) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        return info!!
    }

    private fun asked(path: String) = server.requests.filter { it.path == path }

    /** The premium status came back from /api/me2, with the headers the profile call requires. */
    private fun assertFreeStatusStored() {
        val me = asked("/api/me2").single()
        assertEquals(200, me.status)
        assertTrue(me.headers.keys.any { it.equals("X-App-Version", true) })
        assertFalse(store.isPremiumOrTrial())
    }

    @Test fun unpaidAccountGetsFreeStatusAndNoActivitiesAreFetched() {
        signIn("activity-widget@test.invalid")
        assertTrue(store.isPremiumOrTrial())   // nothing saved yet

        assertEquals(WorkInfo.State.SUCCEEDED, run(ActivityWidgetWorker::class.java).state)
        assertFreeStatusStored()
        assertTrue(asked("/api/2.1/activities").isEmpty())
        assertNull(store.getActivityData("this_week"))
    }

    /**
     * Each period sums the activities dated from its start through today: a date with a time
     * suffix counts by its day, tomorrow's and last year's count nowhere, and one from seven days
     * ago is outside this week and the last 7 days.
     */
    @Test fun activityWidgetWorkerStoresPeriodTotalsOfTheFetchedActivities() {
        val email = "activity-paid@test.invalid"
        signIn(email)
        makePaid(email)
        val today = LocalDate.now()
        val weekAgo = today.minusDays(7)
        postActivity("Morning ridge", "${today}T08:30:00Z", 12500.0, 430.0)
        postActivity("Evening loop", today.toString(), 7500.0, 120.0)
        postActivity("Planned tomorrow", today.plusDays(1).toString(), 9000.0, 300.0)
        postActivity("Last year", today.minusYears(1).toString(), 20000.0, 900.0)
        postActivity("A week ago", weekAgo.toString(), 5000.0, 250.0)

        assertEquals(WorkInfo.State.SUCCEEDED, run(ActivityWidgetWorker::class.java).state)
        assertTrue(store.isPremiumOrTrial())
        assertEquals(200, asked("/api/2.1/activities").single { it.method == "GET" }.status)

        val weekAgoInMonth = weekAgo.month == today.month && weekAgo.year == today.year
        val weekAgoInYear = weekAgo.year == today.year
        for ((period, label, withWeekAgo) in listOf(
            Triple("this_week", R.string.widget_period_this_week, false),
            Triple("last_7_days", R.string.widget_period_last_7_days, false),
            Triple("this_month", R.string.widget_period_this_month, weekAgoInMonth),
            Triple("this_year", R.string.widget_period_this_year, weekAgoInYear),
        )) {
            val data = store.getActivityData(period)
            assertNotNull(period, data)
            assertEquals(period, ctx.getString(label), data!!.periodLabel)
            assertEquals(period, if (withWeekAgo) 25.0 else 20.0, data.totalDistanceKm, 1e-9)
            assertEquals(period, if (withWeekAgo) 800.0 else 550.0, data.totalElevationGain, 1e-9)
            assertEquals(period, if (withWeekAgo) 3 else 2, data.activityCount)
            assertEquals(period, today.format(DateTimeFormatter.ofPattern("d MMM", Locale.getDefault())), data.lastActivityDate)
        }
    }

    /**
     * The goal counts this month's kilometres up to today against the largest monthly distance
     * goal of the cached per-activity groups; the streak counts this week (last year's week is not
     * next to it).
     */
    @Test fun goalStreakWidgetWorkerStoresMonthProgressAndStreak() {
        val email = "goal-paid@test.invalid"
        signIn(email)
        makePaid(email)
        runBlocking {
            assertTrue(ApiService(ctx).goalsApi.upsertGoal(GoalUpsertRequest(1, "monthly", "distance", 120f)).isSuccessful)
            GoalsStore(ctx).loadFromApi()
        }
        val today = LocalDate.now()
        postActivity("Morning ridge", "${today}T08:30:00Z", 30000.0)
        postActivity("Evening loop", today.toString(), 15000.0)
        postActivity("Planned tomorrow", today.plusDays(1).toString(), 50000.0)
        postActivity("Last year", today.minusYears(1).toString(), 40000.0)

        assertEquals(WorkInfo.State.SUCCEEDED, run(GoalStreakWidgetWorker::class.java).state)
        assertTrue(store.isPremiumOrTrial())
        val goal = store.getGoalData()!!
        assertEquals(45.0, goal.currentKm, 1e-9)
        assertEquals(120.0, goal.goalKm, 1e-9)
        assertEquals(0.375, goal.progress, 1e-9)
        assertEquals(75.0, goal.remainingKm, 1e-9)
        assertEquals(1, store.getStreakData()!!.streakWeeks)
    }

    /**
     * The streak counts consecutive active weeks back from this week: with nothing this week it is
     * 0 however many weeks came before; one activity this week makes it run back to the first
     * empty week.
     */
    @Test fun streakStartsFromThisWeekAndStopsAtTheFirstEmptyWeek() {
        val email = "streak-paid@test.invalid"
        signIn(email)
        makePaid(email)
        val today = LocalDate.now()
        for (weeksBack in listOf(1L, 2L, 2L, 3L, 5L)) {
            postActivity("Week -$weeksBack", today.minusWeeks(weeksBack).toString(), 8000.0)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, run(GoalStreakWidgetWorker::class.java).state)
        assertEquals(0, store.getStreakData()!!.streakWeeks)

        postActivity("This week", today.toString(), 6000.0)
        assertEquals(WorkInfo.State.SUCCEEDED, run(GoalStreakWidgetWorker::class.java).state)
        assertEquals(4, store.getStreakData()!!.streakWeeks)
    }

    /**
     * The widget list holds the account's upcoming outings as the server lists them (soonest
     * first), each with its community, sport, meeting point, count of participants going and the
     * user's own status; a past outing is not among them.
     */
    @Test fun outingsWidgetWorkerStoresTheUpcomingOutings() {
        val email = "outings-paid@test.invalid"
        signIn(email)
        makePaid(email)
        val today = LocalDate.now()
        runBlocking {
            val api = ApiService(ctx)
            val community = api.communityApi.createCommunity(CreateCommunityRequest(name = "Ridge Walkers")).body()!!.data
            assertTrue(api.outingApi.createOuting(community.id, CreateOutingRequest(title = "Col de la Croix", activity_type = 1,
                date = today.plusDays(3).toString(), meeting_point = "Church square")).isSuccessful)
            assertTrue(api.outingApi.planOuting(PlanOutingRequest(title = "Evening run", date = today.plusDays(1).toString(), activityTypeId = 3)).isSuccessful)
            assertTrue(api.outingApi.planOuting(PlanOutingRequest(title = "Last loop", date = today.minusDays(2).toString(), activityTypeId = 1)).isSuccessful)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, run(OutingsWidgetWorker::class.java).state)
        assertTrue(store.isPremiumOrTrial())
        val fetch = asked("/api/user/outings").single()
        assertEquals(200, fetch.status)
        assertTrue(fetch.query!!.contains("filter=upcoming"))

        val outings = store.getOutingsData()
        assertEquals(listOf("Evening run", "Col de la Croix"), outings.map { it.title })
        val (evening, col) = outings
        assertEquals(today.plusDays(1).toString(), evening.date)
        assertNull(evening.communityName)
        assertEquals("Running", evening.activityType)
        assertNull(evening.meetingPoint)
        assertEquals(today.plusDays(3).toString(), col.date)
        assertEquals("Ridge Walkers", col.communityName)
        assertEquals("Hiking", col.activityType)
        assertEquals("Church square", col.meetingPoint)
        for (o in outings) {
            assertEquals(1, o.participantsCount)
            assertEquals("going", o.myStatus)
        }
    }

    /**
     * Signed out, the profile and the activities both answer 401: the worker keeps the stored status
     * (true until one is saved), stores a fallback goal whose target is the largest positive monthly
     * distance among the cached per-activity goal groups (the global group is not one), a streak of
     * 0, and asks for a retry.
     */
    @Test fun goalFallbackTakesLargestActivityMonthlyGoalWhenFetchFails() {
        signIn("goal-fallback@test.invalid")
        runBlocking {
            val goals = ApiService(ctx).goalsApi
            assertTrue(goals.upsertGoal(GoalUpsertRequest(null, "monthly", "distance", 500f)).isSuccessful)
            assertTrue(goals.upsertGoal(GoalUpsertRequest(1, "monthly", "distance", 120f)).isSuccessful)
            assertTrue(goals.upsertGoal(GoalUpsertRequest(2, "monthly", "distance", 80f)).isSuccessful)
            assertTrue(goals.upsertGoal(GoalUpsertRequest(3, "weekly", "distance", 300f)).isSuccessful)
            assertEquals(4, GoalsStore(ctx).loadFromApi().size)
        }
        SecurePrefs.get(ctx).edit().remove("authToken").commit()

        val info = run(GoalStreakWidgetWorker::class.java)
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
        assertEquals(401, asked("/api/me2").single().status)
        assertEquals(401, asked("/api/2.1/activities").single().status)

        val goal = store.getGoalData()
        assertNotNull(goal)
        assertEquals(120.0, goal!!.goalKm, 1e-9)
        assertEquals(120.0, goal.remainingKm, 1e-9)
        assertEquals(0.0, goal.currentKm, 1e-9)
        assertEquals(0.0, goal.progress, 1e-9)
        assertEquals(0, store.getStreakData()!!.streakWeeks)
    }
}
