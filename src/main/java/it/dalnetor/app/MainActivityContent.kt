/*
 * Stores a composable lambda whose only content is AppRoot.
 */
package it.dalnetor.app

import androidx.compose.runtime.Composable
import app.ui2.AppRoot

val mainActivityContent: @Composable () -> Unit = {
  AppRoot()
}
