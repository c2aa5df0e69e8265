/*
 * Service class that inherits its foreground notification behavior from NotificationService
 * unchanged.
 */
package ru.selletor.bass_booster

import unnamed.NotificationService

class MainService : NotificationService()
