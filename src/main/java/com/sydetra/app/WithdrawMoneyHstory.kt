package com.sydetra.app

import androidx.appcompat.app.AppCompatActivity

/** Opened from Funds; shows its own screen. */
class WithdrawMoneyHstory : AppCompatActivity(R.layout.activity_withdraw_money_hstory)
