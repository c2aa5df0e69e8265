/*
 * Entry activity that takes all of its screen setup unchanged from BaseActivity.
 */
package ru.selletor.bass_booster

import unnamed.BaseActivity

class MainActivity : BaseActivity()
