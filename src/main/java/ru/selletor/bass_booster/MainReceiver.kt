/*
 * Receiver that BaseApplication registers at runtime; all of its handling comes from
 * AudioPlugReceiver.
 */
package ru.selletor.bass_booster

import unnamed.AudioPlugReceiver

class MainReceiver : AudioPlugReceiver()
