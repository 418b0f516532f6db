/*
 * A menu screen that returns through back navigation from its back image, and whose seven panels
 * each open a separate screen to add or withdraw funds, view those histories, or manage bank and
 * UPI details.
 */
package com.sydetra.app

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity

class Funds : AppCompatActivity() {

    /**
     * These lateinit fields are set in initvalues, so reading one before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backButton: ImageView
    lateinit var add_fund: RelativeLayout
    lateinit var withdraw_fund: RelativeLayout
    lateinit var add_fund_history: RelativeLayout
    lateinit var withdraw_fund_history: RelativeLayout
    lateinit var bank_details: RelativeLayout
    lateinit var bank_details_history: RelativeLayout
    lateinit var upi_details: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {

        // A window feature must be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_funds)
        // initvalues must follow setContentView because its lookups need the inflated layout; a
        // missing id would put null into a non-null field and fail.
        initvalues()

    }

    private fun initvalues() {

        backButton = findViewById(R.id.userbackbut)
        backButton.setOnClickListener { onBackPressed() }

        add_fund = findViewById(R.id.add_fund)
        withdraw_fund = findViewById(R.id.withdraw_fund)
        // Several fields bind to ids with different names, for example add_fund_history to
        // deposite_history.
        add_fund_history = findViewById(R.id.deposite_history)
        withdraw_fund_history = findViewById(R.id.withdraw_history)
        bank_details = findViewById(R.id.add_bank_details)
        bank_details_history = findViewById(R.id.bank_history)
        upi_details = findViewById(R.id.add_upi_details)

        // Each listener starts its screen on top without finishing this one, so going back returns
        // here.
        add_fund.setOnClickListener {
            val intent = Intent(this, FundAdd::class.java)
            startActivity(intent)
        }

        add_fund_history.setOnClickListener {
            val intent = Intent(this, AddMoneyHIstory::class.java)
            startActivity(intent)
        }

        withdraw_fund.setOnClickListener {
            val intent = Intent(this, FundWithdraw::class.java)
            startActivity(intent)
        }

        withdraw_fund_history.setOnClickListener {
            val intent = Intent(this, WithdrawMoneyHstory::class.java)
            startActivity(intent)
        }

        bank_details.setOnClickListener {
            val intent = Intent(this, AddBankDetails::class.java)
            startActivity(intent)
        }

        bank_details_history.setOnClickListener {
            val intent = Intent(this, BankChangeHistory::class.java)
            startActivity(intent)
        }

        upi_details.setOnClickListener {
            val intent = Intent(this, UpiId::class.java)
            startActivity(intent)
        }

    }
}
