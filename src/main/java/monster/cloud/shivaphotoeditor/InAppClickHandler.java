/*
 * Opens the link behind a clicked Firebase in-app message action: the action's URL is parsed into
 * a view intent, which is started from the context given to the constructor.
 */
package monster.cloud.shivaphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class InAppClickHandler implements FirebaseInAppMessagingClickListener {
  /**
   * Context used to start the view activity; it is kept for as long as the handler lives.
   */
  Context context;
  public InAppClickHandler(Context context){
    this.context=context;
  }
  @Override
  public void messageClicked(InAppMessage inAppMessage, Action action) {
    String url = action.getActionUrl();
    inAppMessage.a();
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    context.startActivity(intent);
  }
}
