package com.sydetra.app

import androidx.appcompat.app.AppCompatActivity

/** Opened from Funds; shows its own screen. */
class FundWithdraw : AppCompatActivity(R.layout.activity_fund_withdraw)
