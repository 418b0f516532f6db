/*
 * Shows a menu screen for one game. The game id, name and open time come from the launching
 * intent, and the screen is titled with the name. Each of four tiles starts KingJackpotGameBid
 * with the same id and name plus its own game type string. initvalues must run before the
 * listeners are set, because it assigns the lateinit views they use. The open time is compared
 * with the clock, but the result is only printed.
 */
package com.sydetra.app

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.time.LocalTime

class KingJackpotGamesList : AppCompatActivity() {
    lateinit var backBUT: ImageView
    lateinit var jodi_digit: RelativeLayout
    lateinit var jodi_digit_bulk: RelativeLayout
    lateinit var group_jodi: RelativeLayout
    lateinit var digits_basis_jodi: RelativeLayout
    lateinit var windowtitle: TextView

    var getgamename = ""
    var getopentime = ""

    var getgameid = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_game_list)
        initvalues()
        backBUT.setOnClickListener { onBackPressed() }
        jodi_digit.setOnClickListener {
            callwindow("Jodi_digit")
        }
        jodi_digit_bulk.setOnClickListener { callwindow("Jodi_digit_bulk") }
        group_jodi.setOnClickListener { callwindow("group_jodi") }
        digits_basis_jodi.setOnClickListener { callwindow("digit_based_jodi") }
    }

    private fun initvalues() {
        backBUT = findViewById(R.id.userbackbut)
        jodi_digit = findViewById(R.id.jodi_digit)
        jodi_digit_bulk = findViewById(R.id.jodi_digit_bulk)
        group_jodi = findViewById(R.id.group_jodi)
        digits_basis_jodi = findViewById(R.id.digits_basis_jodi)
        windowtitle = findViewById(R.id.welcometxt)

        // If an extra is missing, getStringExtra returns null, and toString turns that into the
        // text "null" instead of failing.
        getgameid = intent.getStringExtra("game_id").toString()
        getgamename = intent.getStringExtra("game_name").toString()
        windowtitle.text = "${getgamename}  KING JACKPOT DASHBOARD"
        getopentime = intent.getStringExtra("open_time").toString()
        val currentTime: LocalTime = LocalTime.now()
        // Expects ISO time text such as "10:30" or "10:30:00". A missing extra ("null") or any
        // other format throws DateTimeParseException inside onCreate.
        val comparisonTime = LocalTime.parse(getopentime)
        // A negative result means now is earlier: 09:00 against 10:30 takes the "before" branch.
        val comparisonResult = currentTime.compareTo(comparisonTime)
        when {
            comparisonResult < 0 -> {
                println("Current time is before")
            }
            comparisonResult == 0 -> {
                println("Current time is exactly")
            }
            else                  -> { // comparisonResult > 0
                println("Current time is after")
            }
        }
    }

    private fun callwindow(gametype: String) {
        val intent = Intent(this, KingJackpotGameBid::class.java)
        intent.putExtra("game_id", getgameid)
        intent.putExtra("game_name", getgamename)
        // The tile's type string is the only extra that differs between the four tiles.
        intent.putExtra("game_type", gametype)
        startActivity(intent)
    }

}
