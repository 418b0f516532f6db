/*
 * Checks the menu screens under Robolectric. Each Funds row must start its own activity with no
 * extras, and that activity's layout must show a single title TextView. Each games list tile must
 * start the bid screen with the game's id, name and game type, and each back button must finish
 * its screen. The last test reads src/main/res/values/public.xml and checks that every pinned id
 * matches both the runtime resource table and the generated R field.
 */
package com.sydetra.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MenuScreensTest {

    private fun clickAndGetStarted(activity: Activity, id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each call returns the
        // intent of the click just made.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun fundsBackButtonClosesTheScreen() {
        val funds = Robolectric.buildActivity(Funds::class.java).setup().get()
        funds.findViewById<View>(R.id.userbackbut).performClick()
        assertTrue(funds.isFinishing)
    }

    @Test
    fun eachFundsRowOpensItsOwnScreenWithItsLayout() {
        val funds = Robolectric.buildActivity(Funds::class.java).setup().get()
        val rows = listOf(
            Triple(R.id.add_fund, FundAdd::class.java, "Add Fund"),
            Triple(R.id.withdraw_fund, FundWithdraw::class.java, "Withdraw Fund"),
            Triple(R.id.deposite_history, AddMoneyHIstory::class.java, "Deposit History"),
            Triple(R.id.withdraw_history, WithdrawMoneyHstory::class.java, "Withdraw History"),
            Triple(R.id.add_bank_details, AddBankDetails::class.java, "Add Bank Details"),
            Triple(R.id.bank_history, BankChangeHistory::class.java, "Bank Change History"),
            Triple(R.id.add_upi_details, UpiId::class.java, "UPI Details")
        )
        for ((row, screen, title) in rows) {
            val intent = clickAndGetStarted(funds, row)
            // Only the target class is compared; assertNull(intent.extras) then checks that no
            // extras are passed.
            assertEquals(screen.name, intent.component!!.className)
            assertNull(intent.extras)
            val opened = Robolectric.buildActivity(screen, intent).setup().get()
            // The first child of android.R.id.content is the root of the layout given to the
            // activity's constructor. The test expects that root to be a TextView showing the
            // title.
            val content = opened.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
            assertEquals(title, (content as TextView).text)
        }
    }

    @Test
    fun gamesListShowsItsTitleAndEachTileOpensTheBidScreenWithItsGameType() {
        val intent = Intent(RuntimeEnvironment.getApplication(), KingJackpotGamesList::class.java)
            .putExtra("game_id", "7").putExtra("game_name", "KING").putExtra("open_time", "10:30")
        val list = Robolectric.buildActivity(KingJackpotGamesList::class.java, intent).setup().get()
        // The title is the game name, two spaces, then "KING JACKPOT DASHBOARD".
        assertEquals("KING  KING JACKPOT DASHBOARD", list.findViewById<TextView>(R.id.welcometxt).text)

        val tiles = mapOf(
            R.id.jodi_digit to "Jodi_digit",
            R.id.jodi_digit_bulk to "Jodi_digit_bulk",
            R.id.group_jodi to "group_jodi",
            R.id.digits_basis_jodi to "digit_based_jodi"
        )
        for ((tile, gameType) in tiles) {
            val started = clickAndGetStarted(list, tile)
            assertEquals(KingJackpotGameBid::class.java.name, started.component!!.className)
            assertEquals("7", started.getStringExtra("game_id"))
            assertEquals("KING", started.getStringExtra("game_name"))
            // Each tile's game type is what the bid screen uses to pick its mode and board title.
            assertEquals(gameType, started.getStringExtra("game_type"))
        }
        list.findViewById<View>(R.id.userbackbut).performClick()
        assertTrue(list.isFinishing)
    }

    @Test
    fun pinnedIdsNameTheResourcesThatRJavaNames() {
        val resources = RuntimeEnvironment.getApplication().resources
        // Each match captures the resource type, the name (which may contain dots) and the hex id
        // from one public.xml entry.
        val pins = Regex("""type="(\w+)" name="([\w.]+)" id="0x(\w+)"""")
            .findAll(File("src/main/res/values/public.xml").readText()).toList()
        // Requiring more than 60 matches makes the test fail if the regex stops matching, instead
        // of passing with no entries checked.
        assertTrue(pins.size > 60)
        for (pin in pins) {
            val (type, name, hex) = pin.destructured
            // The hex is parsed as a Long and then narrowed, so ids above Int.MAX_VALUE still
            // parse. toInt(16) would reject those.
            val id = hex.toLong(16).toInt()
            assertEquals(name, id, resources.getIdentifier(name, type, "com.sydetra.app"))
            if (!name.startsWith("view_tree")) {
                // R fields replace dots in resource names with underscores, so a dotted name is
                // looked up under its underscored form.
                val field = Class.forName("com.sydetra.app.R\$$type").getField(name.replace('.', '_'))
                assertEquals(name, id, field.getInt(null))
            }
        }
        // The view_tree ids skipped above are instead checked through the library R classes that
        // declare them.
        assertEquals("view_tree_lifecycle_owner",
            resources.getResourceEntryName(androidx.test.core.R.id.view_tree_lifecycle_owner))
        assertEquals("view_tree_view_model_store_owner", resources.getResourceEntryName(
            androidx.lifecycle.viewmodel.savedstate.R.id.view_tree_view_model_store_owner))
    }
}
