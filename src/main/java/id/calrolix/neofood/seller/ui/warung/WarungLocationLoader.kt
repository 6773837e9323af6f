/*
 * Passes the context to readLastLocation and returns its Location, which may be null.
 */
package id.calrolix.neofood.seller.ui.warung

import android.content.Context
import android.location.Location

internal fun loadLastLocation(context: Context): Location? = readLastLocation(context)
