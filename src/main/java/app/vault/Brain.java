/*
 * Serves many no-argument UI callbacks with one class: the constructor binds a Compose
 * MutableState and an index, and invoke applies the action for that index. Most cases store TRUE,
 * FALSE or null. Cases 9 to 11 store the strings own, agent and decline, and cases 23 and 24 set
 * the flag through AttachmentUiKt.setFlag. Every other index reads the state as a Session and,
 * when one is present, activates it through the account class.
 */
package app.vault;

import app.account.Session;

import app.ui3.ShareSheet;

import androidx.compose.runtime.MutableState;
import it.dalnetor.app.DalnetorAccount;

import kotlin.jvm.functions.Function0;
public final class Brain implements Function0<Object> {
  /**
   * Chooses the action. Values 0 to 28 have their own case; every other value, including a
   * negative one, falls to the default.
   */
  public final int caseIndex;
  /**
   * The state every listed case writes to; the default case instead reads it and expects a Session
   * or null there.
   */
  public final MutableState state;

  public Brain(MutableState mutableState, int i) {
   this.caseIndex = i;
   this.state = mutableState;
  }

  @Override
  public final Object invoke() {
      int caseIndex = this.caseIndex;
      kotlin.Unit unit =
          kotlin.Unit.INSTANCE;
      MutableState mutableState =
          this.state;
      // Each case index writes a fixed value into the state
      switch (caseIndex) {
          case 0:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 1:
              mutableState.setValue(null);
              return unit;
          case 2:
              mutableState.setValue(Boolean.TRUE);
              return unit;
          case 3:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 4:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 5:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 6:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 7:
              mutableState.setValue(Boolean.TRUE);
              return unit;
          case 8:
              mutableState.setValue(Boolean.TRUE);
              return unit;
          case 9:
              // Cases 9 to 11 store a string choice rather than a boolean flag, so the state they
              // share must accept strings.
              mutableState.setValue("own");
              return unit;
          case 10:
              mutableState.setValue("agent");
              return unit;
          case 11:
              mutableState.setValue("decline");
              return unit;
          case 12:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 13:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 14:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 15:
              mutableState.setValue(null);
              return unit;
          case 16:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 17:
              mutableState.setValue(null);
              return unit;
          case 18:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 19:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 20:
              float f = ShareSheet.spacing;
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 21:
              float f2 = ShareSheet.spacing;
              mutableState.setValue(null);
              return unit;
          case 22:
              float f3 = ShareSheet.spacing;
              mutableState.setValue(Boolean.TRUE);
              return unit;
          case 23:
              app.lira.AttachmentUiKt.setFlag(mutableState, true);
              return unit;
          case 24:
              app.lira.AttachmentUiKt.setFlag(mutableState, false);
              return unit;
          case 25:
              mutableState.setValue(null);
              return unit;
          case 26:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          case 27:
              mutableState.setValue(Boolean.TRUE);
              return unit;
          case 28:
              mutableState.setValue(Boolean.FALSE);
              return unit;
          default:
              // A null value means no session is stored, and nothing is activated.
              Session session = (Session) mutableState.getValue();
              if (session != null) {
                  DalnetorAccount.activate(session);
              }
              return unit;
      }
  }
}
