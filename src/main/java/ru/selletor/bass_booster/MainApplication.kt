/*
 * Application class taking effect state and receiver registration from BaseApplication unchanged.
 */
package ru.selletor.bass_booster

import unnamed.BaseApplication

class MainApplication : BaseApplication()
