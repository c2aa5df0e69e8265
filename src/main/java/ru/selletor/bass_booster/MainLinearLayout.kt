/*
 * Layout class that inherits width capping from MaxWidthLinearLayout and passes both constructor
 * arguments straight through.
 */
package ru.selletor.bass_booster

import android.content.Context
import android.util.AttributeSet
import unnamed.MaxWidthLinearLayout

class MainLinearLayout(
    context: Context,
    attrs: AttributeSet?
) : MaxWidthLinearLayout(context, attrs)
