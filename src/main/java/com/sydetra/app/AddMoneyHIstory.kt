package com.sydetra.app

import androidx.appcompat.app.AppCompatActivity

/** Opened from Funds; shows its own screen. */
class AddMoneyHIstory : AppCompatActivity(R.layout.activity_add_money_history)
