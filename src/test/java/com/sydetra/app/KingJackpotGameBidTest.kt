/*
 * Drives the King Jackpot bid screen end to end under Robolectric, against a local GameServer on
 * the loopback. Each test opens the games list, taps a tile, and builds the bid screen from the
 * intent that the list fired. It then types bids and checks the rows, totals, dialogs and
 * messages. Before each test the server starts on a free port, RetrofitClient is pointed at it,
 * and a user id is written to the MySession preferences. Server answers arrive on the main looper,
 * so waitFor and tapForDialog keep running that looper until the expected effect shows.
 */
package com.sydetra.app

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sydetra.app.retrofit.RetrofitClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.GameServer
import java.net.ServerSocket
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class KingJackpotGameBidTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server keeps this same set and checks it on every status request, so adding an id later
     * in a test closes that game at once.
     */
    private val closedGames = mutableSetOf("9")
    /**
     * A wallet of 500 with limits of 10 and 1000 gives the values the tests assert: ₹ 500 on load,
     * 500 - 120 = 380 after a submit, and 600 refused as over the balance.
     */
    private val server = GameServer(startBalance = 500, minBid = 10, maxBid = 1000, closedGames = closedGames)
    private lateinit var serverUrl: String

    @Before
    fun startServerAndSignIn() {
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one.
        serverUrl = server.start(0)
        // The baseUrl setter drops the cached ApiService, so the next getService builds a client
        // for this server's URL.
        RetrofitClient.baseUrl = serverUrl
        signIn("user1")
    }

    @After
    fun stopServer() = server.stop()

    private fun signIn(user: String) {
        // Writes to the same preferences file and key that MySession reads. commit() is
        // synchronous, so the value is stored before the activity is created.
        app.getSharedPreferences("MySession", Context.MODE_PRIVATE).edit().putString("session_userid", user).commit()
    }

    /** Runs the main looper until [condition] holds: the server's answers arrive on it. */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline keeps a missing answer from hanging the run: after 10 s, check throws
        // IllegalStateException("timed out").
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Retrofit posts its callbacks to the main looper, and Robolectric does not run that
            // looper by itself. Without idle() the answers would never reach the screen.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep gives the HTTP threads time to deliver the next answer before the
            // looper runs again.
            Thread.sleep(10)
        }
    }

    /** Opens the bid screen through the games list's [tile], as a user does. */
    private fun openBid(tile: Int, gameId: String = "7", load: Boolean = true): KingJackpotGameBid {
        // The list needs these extras: the games-list test expects the list to pass game_id and
        // game_name on to the bid screen with the tile's game_type.
        val listIntent = Intent(app, KingJackpotGamesList::class.java)
            .putExtra("game_id", gameId).putExtra("game_name", "KING").putExtra("open_time", "10:30")
        val list = Robolectric.buildActivity(KingJackpotGamesList::class.java, listIntent).setup().get()
        list.findViewById<View>(tile).performClick()
        // nextStartedActivity is the intent the tile click started, so the bid screen gets exactly
        // the extras that the list put on it.
        val bid = Robolectric.buildActivity(KingJackpotGameBid::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // runCatching turns a throwing read of CheckMyGameStatus into false, so the wait lasts
        // until that read succeeds and a max bid above zero has arrived. Tests that expect the
        // load to fail pass load = false, because this condition would never hold.
        if (load) waitFor { bid.main_max_bid_amount > 0 && runCatching { bid.CheckMyGameStatus }.isSuccess }
        return bid
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after the click runs any work the click posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun KingJackpotGameBid.bid(jodi: String, points: String) {
        type(R.id.enter_digitET, jodi)
        type(R.id.enter_pointET, points)
        click(R.id.proceed_button_layout)
    }

    /** Taps [id] and gives the dialog it brings up once the server has answered. */
    private fun View.tapForDialog(id: Int): Dialog {
        // The new dialog is told apart by identity from whatever dialog was latest before the tap.
        // A second dialog of the same kind therefore still counts as new.
        val before = ShadowDialog.getLatestDialog()
        findViewById<View>(id).performClick()
        // The dialog comes only after a server answer, such as the game status before confirming
        // or the submit result, so the wait is needed here.
        waitFor { ShadowDialog.getLatestDialog() != before }
        return ShadowDialog.getLatestDialog()
    }

    private fun KingJackpotGameBid.submit() = window.decorView.tapForDialog(R.id.submit_button)

    /**
     * The okay button sits in the dialog's own window, not the activity's, so the search starts
     * from the dialog's decor view.
     */
    private fun Dialog.confirm() = window!!.decorView.tapForDialog(R.id.btn_okay)

    /** Every text on the screen, snackbars included. */
    private fun shownTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only the activity's view tree is searched, so toasts are not seen here. The load test reads
     * those through ShadowToast.
     */
    private fun Activity.shows(text: String) = text in shownTexts(window.decorView)

    private fun rows(list: RecyclerView): List<View> {
        // The test forces a measure and layout pass, because a RecyclerView makes child views only
        // for rows it has laid out. Without this pass, newly added bids would not appear as
        // children. The large height leaves room for many rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The pending bids a list shows, as "jodi=points". */
    private fun rowTexts(list: RecyclerView) = rows(list).map {
        // Each row becomes "jodi=points", for example "45=30", so a whole list can be compared
        // with one assertEquals.
        it.findViewById<TextView>(R.id.sing_bid_opendigit).text.toString() + "=" +
            it.findViewById<TextView>(R.id.sing_bid_points).text
    }

    private fun KingJackpotGameBid.screenRows() = rowTexts(findViewById(R.id.starlinebid_window_recycler))

    @Test
    fun loadShowsTheWalletAndTheModesTitle() {
        val bid = openBid(R.id.jodi_digit)
        // The amount comes from the server's wallet_amt, which starts at 500 for a new token.
        assertEquals("₹ 500", bid.text(R.id.starlinebid_window_walletbalance))
        // The title is the game name, two spaces, then the board name for the tile's mode.
        assertEquals("KING  JODI BOARD", bid.text(R.id.starlinebid_window_title))
        assertEquals(View.GONE, bid.findViewById<View>(R.id.submit_layout).visibility)
        assertEquals("KING  GROUP JODI BOARD", openBid(R.id.group_jodi).text(R.id.starlinebid_window_title))
    }

    @Test
    fun loadWithoutServerOrUserSaysSo() {
        // Opening a ServerSocket on port 0 and closing it at once yields a port with nothing
        // listening, so the connection is refused.
        RetrofitClient.baseUrl = "http://localhost:${ServerSocket(0).use { it.localPort }}/"
        openBid(R.id.jodi_digit, load = false)
        waitFor { ShadowToast.getTextOfLatestToast() == "Unable to Connect to Internet" }

        RetrofitClient.baseUrl = serverUrl
        // With an empty user id the server answers status false with "Unknown user". The test
        // expects the screen to show "NO Data!" for that.
        signIn("")
        openBid(R.id.jodi_digit, load = false)
        waitFor { ShadowToast.getTextOfLatestToast() == "NO Data!" }
    }

    @Test
    fun jodiDigitAddsABidAndSumsTheSameJodi() {
        val bid = openBid(R.id.jodi_digit)
        bid.bid("45", "10")
        bid.bid("45", "20")
        // Adding the same jodi again adds its points to the existing row instead of making a
        // second one: 10 + 20 = 30 in one row.
        assertEquals(listOf("45=30"), bid.screenRows())
        assertEquals("Bids \n1", bid.text(R.id.bid_count))
        assertEquals("Points \n30", bid.text(R.id.bid_total_amount))
        assertEquals(View.VISIBLE, bid.findViewById<View>(R.id.submit_layout).visibility)
    }

    @Test
    fun jodiDigitRefusesBadJodisAndPoints() {
        val bid = openBid(R.id.jodi_digit)
        // The cases run in order: empty jodi, one digit, empty points, 5 below the minimum of 10,
        // and 1001 above the maximum of 1000. Each must be refused with its own message and leave
        // the list empty.
        bid.bid("", "10")
        assertEquals("Enter Jodi", bid.findViewById<EditText>(R.id.enter_digitET).error)
        bid.bid("4", "10")
        assertTrue(bid.shows("Jodi not available!"))
        bid.bid("45", "")
        assertEquals("Enter Points", bid.findViewById<EditText>(R.id.enter_pointET).error)
        bid.bid("45", "5")
        assertTrue(bid.shows("Should be more than minimum 10"))
        bid.bid("45", "1001")
        assertTrue(bid.shows("Max bid amount 1000 ."))
        assertEquals(emptyList<String>(), bid.screenRows())
        assertEquals(View.GONE, bid.findViewById<View>(R.id.submit_layout).visibility)
    }

    @Test
    fun jodiDigitBulkAddsEachJodiAsItIsTyped() {
        val bid = openBid(R.id.jodi_digit_bulk)
        assertEquals(View.VISIBLE, bid.findViewById<View>(R.id.enter_number_bulk_layout).visibility)
        bid.type(R.id.enter_pointET, "10")
        // In bulk mode typing is enough: each two-digit entry becomes a row with the current
        // points and the field is cleared. Setting "34" after "12" works because the field was
        // emptied in between.
        bid.type(R.id.enter_bulk_digitET, "12")
        bid.type(R.id.enter_bulk_digitET, "34")
        assertEquals(listOf("12=10", "34=10"), bid.screenRows())
        assertEquals("", bid.text(R.id.enter_bulk_digitET))
    }

    @Test
    fun groupJodiAddsTheJodiItsReverseAndTheirCuts() {
        val bid = openBid(R.id.group_jodi)
        bid.bid("12", "10")
        // For 12 the rows are the jodi, its reverse 21, and their cuts, where each digit is also
        // taken plus 5 mod 10. The first digit comes from {1,6} and the second from {2,7}, giving
        // 12, 62, 17, 67, then 21, 71, 26, 76.
        assertEquals(listOf("12", "62", "17", "67", "21", "71", "26", "76").map { "$it=10" }, bid.screenRows())

        val double = openBid(R.id.group_jodi)
        double.bid("11", "10")
        // For 11 the reverse is the same jodi, so only the four combinations of {1,6} with {1,6}
        // remain.
        assertEquals(listOf("11", "61", "16", "66").map { "$it=10" }, double.screenRows())
    }

    @Test
    fun digitBasedJodiAddsTenJodisASide() {
        val left = openBid(R.id.digits_basis_jodi)
        assertEquals(View.VISIBLE, left.findViewById<View>(R.id.left_middle_right).visibility)
        left.type(R.id.left_digit, "3")
        left.type(R.id.enter_pointET, "10")
        left.click(R.id.proceed_button_layout)
        // A left digit of 3 gives the ten jodis 30 to 39.
        assertEquals((30..39).map { "$it=10" }, left.screenRows())

        val both = openBid(R.id.digits_basis_jodi)
        both.type(R.id.left_digit, "3")
        both.type(R.id.right_digit, "5")
        both.type(R.id.enter_pointET, "10")
        both.click(R.id.proceed_button_layout)
        // Left 3 gives 30 to 39 and right 5 gives 05 to 95. 35 is in both sets, so 10 + 10 - 1 =
        // 19 rows.
        assertEquals(19, both.screenRows().size)
        assertEquals("Bids \n19", both.text(R.id.bid_count))

        val neither = openBid(R.id.digits_basis_jodi)
        neither.type(R.id.enter_pointET, "10")
        neither.click(R.id.proceed_button_layout)
        assertTrue(neither.shows("Enter Minimum 1 Digit !"))
        assertEquals(emptyList<String>(), neither.screenRows())
    }

    @Test
    fun removingARowUpdatesTheTotalsAndHidesTheSubmitBarWhenEmpty() {
        val bid = openBid(R.id.jodi_digit)
        bid.bid("12", "10")
        bid.bid("34", "20")
        val list = bid.findViewById<RecyclerView>(R.id.starlinebid_window_recycler)
        // The adapter's close control removes row 0 (12=10). It resets the totals to 1 bid and 20
        // points, and hides the submit bar only once no rows are left.
        rows(list)[0].findViewById<View>(R.id.sing_bid_close).performClick()
        assertEquals(listOf("34=20"), rowTexts(list))
        assertEquals("Bids \n1", bid.text(R.id.bid_count))
        assertEquals("Points \n20", bid.text(R.id.bid_total_amount))
        assertEquals(View.VISIBLE, bid.findViewById<View>(R.id.submit_layout).visibility)

        rows(list)[0].findViewById<View>(R.id.sing_bid_close).performClick()
        assertEquals(emptyList<String>(), rowTexts(list))
        assertEquals(View.GONE, bid.findViewById<View>(R.id.submit_layout).visibility)
    }

    @Test
    fun submitConfirmsSendsTheBidsAndDebitsTheWallet() {
        val bid = openBid(R.id.jodi_digit)
        bid.bid("45", "100")
        bid.bid("67", "20")
        val confirm = bid.submit() as AlertDialog
        // The server's new_date is today's date, so the dialog header is the game name, two spaces
        // and LocalDate.now().
        assertEquals("KING  " + LocalDate.now(), confirm.findViewById<TextView>(R.id.name_and_date)!!.text)
        assertEquals("2", confirm.findViewById<TextView>(R.id.total_bids)!!.text)
        assertEquals("120", confirm.findViewById<TextView>(R.id.total_bid_amount)!!.text)
        assertEquals("500", confirm.findViewById<TextView>(R.id.wallet_before_bid)!!.text)
        // The wallet after the bid is the loaded wallet minus the bid total: 500 - 120 = 380.
        assertEquals("380", confirm.findViewById<TextView>(R.id.wallet_after_bid)!!.text)
        val dialogRows = rows(confirm.findViewById(R.id.my_recycleview)!!)
        assertEquals(2, dialogRows.size)
        // The dialog's list shows the same bids with removable false, so rows there have no close
        // control.
        assertEquals(View.GONE, dialogRows[0].findViewById<View>(R.id.sing_bid_close).visibility)
        confirm.findViewById<View>(R.id.btn_cancel)!!.performClick()
        assertFalse(confirm.isShowing)

        // Submitting a second time after Cancel checks that Cancel kept the pending bids. The
        // server debits the wallet and sends this message back, and the success dialog shows it.
        val success = bid.submit().confirm()
        assertEquals("Bid placed: 120 points, wallet 380", success.findViewById<TextView>(R.id.sucessmessage).text)
        assertEquals(emptyList<String>(), bid.screenRows())
        assertEquals(View.GONE, bid.findViewById<View>(R.id.submit_layout).visibility)
        success.findViewById<View>(R.id.btn_okay).performClick()
        assertFalse(success.isShowing)

        // A freshly opened screen reloads the wallet from the server, which has kept the 380 for
        // user1.
        assertEquals("₹ 380", openBid(R.id.jodi_digit).text(R.id.starlinebid_window_walletbalance))
    }

    @Test
    fun submitOverTheBalanceShowsTheFailDialog() {
        val bid = openBid(R.id.jodi_digit)
        bid.bid("45", "600")
        // 600 > 500, so the server answers status false without debiting. The screen shows the
        // server's message in the same dialog layout.
        assertEquals("Insufficient balance: 600 points, wallet 500",
            bid.submit().confirm().findViewById<TextView>(R.id.sucessmessage).text)
        assertEquals("₹ 500", openBid(R.id.jodi_digit).text(R.id.starlinebid_window_walletbalance))
    }

    @Test
    fun submitThatTheServerAnswersWithAnErrorShowsTheFailDialogAndFreesTheScreen() {
        val bid = openBid(R.id.jodi_digit)
        bid.bid("45", "10")
        val confirm = bid.submit()
        // Changing the URL after the confirm dialog opened makes the submit go to
        // /moved/starlinegamebidSubmitApi. No context matches that path, so HttpServer answers
        // 404.
        RetrofitClient.baseUrl = serverUrl + "moved/"
        assertEquals("Not Found", confirm.confirm().findViewById<TextView>(R.id.sucessmessage).text)
        // After the error the screen must drop the not-touchable flag and hide the progress bar,
        // so the user can act again.
        assertEquals(0, bid.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        assertEquals(View.GONE, bid.findViewById<View>(R.id.progressbar2).visibility)
    }

    @Test
    fun submitOnAClosedGameIsRefused() {
        // Game 9 is in closedGames, so the server's game_status is "0". Submit must then show the
        // closed message and no dialog.
        val bid = openBid(R.id.jodi_digit, gameId = "9")
        bid.bid("45", "10")
        bid.click(R.id.submit_button)
        waitFor { bid.shows("Sorry Betting Is Closed") }
        assertNull(ShadowDialog.getLatestDialog())

        // a game that closes while the screen is open is refused too: submit asks the server again
        val open = openBid(R.id.jodi_digit)
        open.bid("45", "10")
        // Game 7 loaded as open. Closing it now checks that submit asks the server again rather
        // than using the status from load.
        closedGames += "7"
        open.click(R.id.submit_button)
        waitFor { open.shows("Sorry Betting Is Closed") }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
