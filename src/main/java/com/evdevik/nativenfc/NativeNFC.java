/*
 * Bridges Unity scripts to Android NFC: static underscore methods create one retained Fragment,
 * set flags or pending requests on it, and start or stop reader mode. Tags arrive either through
 * reader mode's callback, handled by handleTag, or through the activity's intent, which a Handler
 * polls every UPDATE_FREQUENCY ms through update() and handleIntent. Each tag arrival reports the
 * tag, then runs any pending make-read-only request and any pending write, then reads NDEF data,
 * and every result goes to Unity through UnityCallback. A push starts NDEFApduService with the
 * message bytes and switches reader mode off. Most static entry points dereference instance, so
 * _initialize must run first.
 */
package com.evdevik.nativenfc;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.evdevik.nativenfc.model.NDEFMakeReadonlyResult;
import com.evdevik.nativenfc.model.NDEFPushResult;
import com.evdevik.nativenfc.model.NDEFReadResult;
import com.evdevik.nativenfc.model.NDEFWriteResult;
import com.evdevik.nativenfc.model.NFCTag;
import com.evdevik.nativenfc.model.UnityNDEFMessage;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class NativeNFC extends Fragment implements NfcAdapter.OnNdefPushCompleteCallback,
        NfcAdapter.CreateNdefMessageCallback
{
  /**
   * Delay in milliseconds between polling passes, since postDelayed takes milliseconds.
   */
  public static final int UPDATE_FREQUENCY = 100;
  /**
   * Action matched by the receiver registered in onResume; a broadcast with it ends the pending
   * push as a success.
   */
  public static final String NDEF_PUSH_FINISHED_ACTION = "com.evdevik.nativenfc.NDEF_PUSH_FINISHED";
  /**
   * Added as the data type of the tech-discovered filter in setupForegroundDispatch.
   */
  public static final String MIME_TEXT_PLAIN = "text/plain";
  public static final String TAG = "NativeNFC";

  public boolean nfcSupported;
  public boolean ndefPushSupported;
  public boolean enableSounds;
  /**
   * Set by _requestNDEFPush and cleared only by _cancelNDEFPushRequest; while it is true, neither
   * onResume nor enableReaderMode turns reader mode on.
   */
  public boolean isEmulator;
  public boolean updatesEnabled;
  /**
   * Set by _disable so that updateRunnable ends after its current pass instead of being removed
   * from the handler; _enable clears it if the loop has not stopped yet, so a second loop is never
   * posted.
   */
  public boolean cancelUpdateWhenDone;
  /**
   * The one shared fragment; onCreate and onActivityCreated treat null here as a fragment created
   * without _initialize.
   */
  public static NativeNFC instance;

  public Handler handler;
  public Runnable updateRunnable;
  private NfcAdapter nfcAdapter = null;
  private UnityCallback unityCallback;

  /**
   * Latest tag seen on either path; writeNDEFMessage tries it at once, so a write requested while
   * a tag is still in the field can finish without a new tap.
   */
  private Tag lastTag;
  /**
   * Intent seen by the previous poll; update handles the activity intent only when it differs from
   * this one.
   */
  private Intent lastIntent;

  /**
   * Non-null while a write waits for a tag; it is cleared after one attempt, whether it succeeds
   * or fails, or by _cancelNDEFWriteRequest.
   */
  private UnityNDEFMessage pendingWriteMessage;
  /**
   * Served by createNdefMessage; both completion paths report it and then clear it.
   */
  private UnityNDEFMessage pendingPushMessage;
  /**
   * While true, the next tag is made read-only before any pending write runs on that same tag, and
   * the flag is then cleared.
   */
  private boolean pendingMakeTagReadOnly;

  private IntentFilter intentFilter;
  private BroadcastReceiver broadcastReceiver;

  public static void _initialize(String unityObjectName)
  {
    // Replaces any earlier instance; the fragment joins the activity only when the transaction at
    // the end commits, so nfcAdapter and other values set in onCreate stay unset until then.
    instance = new NativeNFC();
    instance.unityCallback = new UnityCallback(unityObjectName);
    instance.enableSounds = true;

    //Initialize the Update scheduler
    instance.handler = new Handler();
    // The runnable reposts itself every UPDATE_FREQUENCY ms on the thread whose Looper the Handler
    // took; only _enable posts it.
    instance.updateRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        instance.update();
        // The flag is checked after update(), so the pass that sees it still runs; resetting it
        // lets a later _enable start a fresh loop.
        if (instance.cancelUpdateWhenDone)
        {
          instance.cancelUpdateWhenDone = false;
          return;
        }
        instance.handler.postDelayed(this, UPDATE_FREQUENCY);
      }
    };

    if (UnityPlayer.currentActivity != null)
    {
      //Check for NFC availability
      instance.nfcSupported = (NfcAdapter.getDefaultAdapter(UnityPlayer.currentActivity) != null);

      //Check for NDEF Push availability
      PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
      // Push support follows the host card emulation feature because pushNDEFMessage hands the
      // message to NDEFApduService.
      instance.ndefPushSupported = pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    FragmentManager fm = UnityPlayer.currentActivity.getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Attaching the fragment starts its lifecycle: onCreate fetches the adapter and registers the
    // push callbacks, and onResume registers the receiver and starts reader mode.
    ft.add(instance, "NativeNFC").commit();
  }

  /**
   * The capability queries return flags from _initialize, which onCreate overwrites; tag info,
   * read, write and make-read-only all come down to whether an adapter exists.
   */
  public static boolean _isNFCTagInfoReadSupported()
  {
    return instance.nfcSupported;
  }

  public static boolean _isNDEFReadSupported()
  {
    return instance.nfcSupported;
  }

  public static boolean _isNDEFWriteSupported()
  {
    return instance.nfcSupported;
  }

  public static boolean _isNDEFPushSupported()
  {
    return instance.ndefPushSupported;
  }

  public static boolean _isNDEFMakeReadonlySupported()
  {
    return instance.nfcSupported;
  }

  public static boolean _isNFCEnabled()
  {
    if (UnityPlayer.currentActivity == null)
    {
      return false;
    }

    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(UnityPlayer.currentActivity);
    // Reads the live adapter state on each call, unlike nfcSupported, so it shows when NFC has
    // been switched off in settings.
    return (nfcAdapter != null && nfcAdapter.isEnabled());
  }

  public static boolean _isNDEFPushEnabled()
  {
    if (UnityPlayer.currentActivity == null)
    {
      return false;
    }

    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(UnityPlayer.currentActivity);

    // Push counts as enabled when the platform NDEF push setting is on or, failing that, when the
    // device has host card emulation; both cases need an adapter.
    return (nfcAdapter != null && (nfcAdapter.isNdefPushEnabled() || (instance != null && instance.ndefPushSupported)));
  }

  public static void _enable()
  {
    if (!instance.nfcSupported)
    {
      return;
    }

    // Acts only on a change from false to true, so repeated calls do nothing. Example: _disable
    // and then _enable before the next pass finds cancelUpdateWhenDone true and only clears it, so
    // the queued runnable goes on and there is still exactly one loop.
    if (!instance.updatesEnabled)
    {
      instance.updatesEnabled = true;
      if (instance.cancelUpdateWhenDone)
      {
        instance.cancelUpdateWhenDone = false;
      }
      else
      {
        instance.handler.post(instance.updateRunnable);
      }
    }
  }

  public static void _disable()
  {
    if (!instance.nfcSupported)
    {
      return;
    }

    //Stop updating
    if (instance.updatesEnabled)
    {
      // The runnable is not removed from the handler, so one more update() pass can still run
      // after this.
      instance.updatesEnabled = false;
      instance.cancelUpdateWhenDone = true;
    }

  }

  public static void _requestNDEFWrite(String jsonNDEFMessage)
  {
    if (!instance.nfcSupported)
    {
      return;
    }

    // Bad JSON or bad message content is caught and printed, and Unity gets no callback for it.
    try
    {
      JSONObject jsonObject = new JSONObject(jsonNDEFMessage);
      UnityNDEFMessage msg = new UnityNDEFMessage(jsonObject);
      instance.writeNDEFMessage(msg);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void _cancelNDEFWriteRequest()
  {

    if (!instance.nfcSupported)
    {
      return;
    }

    instance.pendingWriteMessage = null;
  }

  public static void _requestNDEFPush(String jsonNDEFMessage)
  {
    if (!instance.nfcSupported)
    {
      return;
    }

    try
    {
      JSONObject jsonObject = new JSONObject(jsonNDEFMessage);
      UnityNDEFMessage msg = new UnityNDEFMessage(jsonObject);
      instance.pushNDEFMessage(msg);
      // isEmulator is set before stopNFCSession, so later onResume or startNFCSession calls keep
      // reader mode off while the push is active.
      instance.isEmulator = true;
      instance.stopNFCSession();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void _cancelNDEFPushRequest()
  {
    if (!instance.nfcSupported)
    {
      return;
    }

    instance.pendingPushMessage = null;
    // Emulator mode is cleared before startNFCSession, because enableReaderMode returns at once
    // while isEmulator is true; the service is then stopped.
    instance.isEmulator = false;
    instance.startNFCSession();

    instance.cancelNDEFAPDUService();
  }

  public static void _requestNDEFMakeReadonly()
  {
    if (!instance.nfcSupported)
    {
      return;
    }

    // Only arms the flag; the change happens on the next discovered tag.
    instance.makeTagReadOnly();
  }

  public static void _cancelNDEFMakeReadonlyRequest()
  {
    if (!instance.nfcSupported)
    {
      return;
    }

    instance.pendingMakeTagReadOnly = false;
  }

  public static void _showNFCSettings()
  {
    UnityPlayer.currentActivity.startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
  }

  public static void _enableSounds()
  {
    // Reader mode flags are fixed when enableReaderMode runs, so the session is restarted for the
    // new sound setting to take effect; while emulating, the restart does nothing.
    instance.stopNFCSession();
    instance.enableSounds = true;
    instance.startNFCSession();
  }

  public static void _disableSounds()
  {
    instance.stopNFCSession();
    instance.enableSounds = false;
    instance.startNFCSession();
  }

  //============================================================================================//

  //Native Methods

  //============================================================================================//

  @Override
  public void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);

    // A fragment created while no instance exists is left unconfigured here, and onActivityCreated
    // removes it.
    if (instance == null)
    {
      return;
    }

    // Keeps this object and its pending requests across configuration changes, which matches the
    // static reference held in instance.
    this.setRetainInstance(true);

    nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
    // Replaces the support value that _initialize computed with the result for this fragment's
    // activity.
    nfcSupported = true;

    if (nfcAdapter == null)
    {
      nfcSupported = false;
    }

    if (nfcSupported)
    {
      // Push completion and message creation call back into onNdefPushComplete and
      // createNdefMessage.
      nfcAdapter.setOnNdefPushCompleteCallback(this, getActivity());
      nfcAdapter.setNdefPushMessageCallback(this, getActivity());


    }

    // Built once; onResume registers a new receiver with it each time.
    intentFilter = new IntentFilter(NDEF_PUSH_FINISHED_ACTION);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    if (instance == null)
    {
      FragmentManager fm = getFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.remove(this).commit();

    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Pairs with onResume: the receiver is dropped and reader mode stopped, so a paused fragment
    // gets no tag or push events.
    getActivity().unregisterReceiver(broadcastReceiver);
    broadcastReceiver = null;
    stopNFCSession();
  }

  public void stopNFCSession()
  {
    // Reads the flag through instance, which is the same object when this fragment is the
    // registered one.
    if (instance.nfcSupported)
    {
      disableReaderMode();
    }
  }

  public void disableReaderMode()
  {
    nfcAdapter.disableReaderMode(getActivity());
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Works like onNdefPushComplete, reporting success with the pending message and then clearing
    // it; a second broadcast would therefore report a null message.
    broadcastReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        if (NDEF_PUSH_FINISHED_ACTION.equals(intent.getAction()))
        {
          NDEFPushResult res = new NDEFPushResult(true, pendingPushMessage);
          pendingPushMessage = null;
          if (unityCallback != null)
          {
            unityCallback.onNDEFPushFinished(res);
          }
        }
      }
    };
    // From Android 14 an app receiver must say whether others may reach it; the broadcast comes
    // from this app's own NDEFApduService.
    if (android.os.Build.VERSION.SDK_INT >= 33)
    {
      getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
    else
    {
      getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    // While emulating, the receiver still listens for push completion, but reader mode stays off.
    if (isEmulator)
    {
      return;
    }
    startNFCSession();

  }

  public void startNFCSession()
  {
    if (instance.nfcSupported)
    {
      enableReaderMode();
    }
  }

  public void enableReaderMode()
  {
    if (isEmulator)
    {
      return;
    }
    // Polls all five tag technologies; adding FLAG_READER_NO_PLATFORM_SOUNDS silences the
    // platform's discovery sound, so with enableSounds false the mask gains that one bit.
    int readerModeFlags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE;
    if (!enableSounds)
    {
      readerModeFlags = readerModeFlags | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;
    }
    // The platform calls onTagDiscovered on a binder thread, so handleTag and the Unity callbacks
    // it makes run off the main thread; no extras Bundle is passed.
    nfcAdapter.enableReaderMode(getActivity(), new NfcAdapter.ReaderCallback()
    {
      @Override
      public void onTagDiscovered(Tag tag)
      {
        handleTag(tag);
      }
    }, readerModeFlags, null);
  }

  @Override
  public void onNdefPushComplete(NfcEvent event)
  {
    NDEFPushResult res = new NDEFPushResult(true, pendingPushMessage);
    pendingPushMessage = null;
    if (unityCallback != null)
    {
      unityCallback.onNDEFPushFinished(res);
    }
  }

  @Override
  public NdefMessage createNdefMessage(NfcEvent event)
  {
    // Returning null offers no message when no push is pending.
    return pendingPushMessage != null ? pendingPushMessage.toNDEFMessage() : null;
  }

  //Unity Update
  private void update()
  {

    // getActivity() is null while detached, so the poll falls back to Unity's current activity.
    Activity activity = getActivity();
    if (activity == null)
    {
      activity = UnityPlayer.currentActivity;
    }

    if (activity != null)
    {
      Intent intent = activity.getIntent();

      // Intent does not override equals, so this compares references, and any new intent object
      // from the activity counts as a change even if its contents are the same.
      if (lastIntent == null && intent != null || lastIntent.equals(intent) == false)
      {
        if (intent != null)
        {
          handleIntent(intent);
        }
        lastIntent = intent;
      }
    }
  }

  public void writeNDEFMessage(UnityNDEFMessage msg)
  {
    pendingWriteMessage = msg;

    // With a tag still in the field the write runs at once; if the connection probe fails, the
    // message stays pending for the next tag.
    if (pendingWriteMessage != null && lastTag != null)
    {
      if (!isNFCTagConnected(lastTag))
        return;

      NDEFWriteResult.WriteError err = writeMessageToTag(pendingWriteMessage.toNDEFMessage(), lastTag);
      boolean succeeded = err == NDEFWriteResult.WriteError.NONE;
      String uid = bytesToHexString(lastTag.getId());
      NDEFWriteResult res = new NDEFWriteResult(succeeded, err, pendingWriteMessage, uid);

      if (unityCallback != null)
      {
          unityCallback.onNDEFWriteFinished(res);
      }

      pendingWriteMessage = null;
    }
  }

  public boolean isNFCTagConnected(Tag tag)
  {
    if (tag == null)
      return false;

    try
    {
        // Opens and closes an Ndef connection as a probe; a tag that has left the field, or one
        // where Ndef.get returns null, throws and yields false.
        Ndef ndefTech = Ndef.get(tag);
        ndefTech.connect();
        boolean isConnected = ndefTech.isConnected();
        ndefTech.close();
        return isConnected;
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  public void pushNDEFMessage(UnityNDEFMessage msg)
  {
    pendingPushMessage = msg;

    Activity activity = getActivity();
    Intent svcIntent = new Intent(activity,NDEFApduService.class);
    // The service gets the message as raw NDEF bytes under the extra key ndefMessage.
    svcIntent.putExtra("ndefMessage", msg.toNDEFMessage().toByteArray());

    activity.startService(svcIntent);
  }

  public void cancelNDEFAPDUService()
  {
    Activity activity = getActivity();
    // Builds the same explicit component as pushNDEFMessage, so the same service is stopped.
    Intent svcIntent = new Intent(activity,NDEFApduService.class);
    activity.stopService(svcIntent);
  }

  private void handleIntent(Intent intent)
  {
    String action = intent.getAction();
    boolean extraDataExtracted = false;

    // A tag-discovered intent gets the same report, make-read-only and write steps as handleTag,
    // and extraDataExtracted then also sends it into the NDEF read below.
    if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action))
    {
      extraDataExtracted = true;

      Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
      lastTag = tag;
      NFCTag tagStruct = new NFCTag(tag);
      String uid = bytesToHexString(tag.getId());
      if (unityCallback != null)
      {
        unityCallback.onNFCTagDetected(tagStruct);
      }

      if (pendingMakeTagReadOnly)
      {
        NDEFMakeReadonlyResult.MakeReadOnlyError err = makeTagReadOnly(tag);
        boolean succeeded = err == NDEFMakeReadonlyResult.MakeReadOnlyError.NONE;
        NDEFMakeReadonlyResult res = new NDEFMakeReadonlyResult(succeeded, err, uid);
        if (unityCallback != null)
        {
          unityCallback.onNDEFMakeReadonlyFinished(res);
        }

        pendingMakeTagReadOnly = false;
      }


      if (pendingWriteMessage != null)
      {
        NDEFWriteResult.WriteError err = writeMessageToTag(pendingWriteMessage.toNDEFMessage(), tag);
        boolean succeeded = err == NDEFWriteResult.WriteError.NONE;
        NDEFWriteResult res = new NDEFWriteResult(succeeded, err, pendingWriteMessage, uid);
        if (unityCallback != null)
        {
          unityCallback.onNDEFWriteFinished(res);
        }

        pendingWriteMessage = null;
      }

    }

    // Tech-discovered intents only enable the NDEF read.
    if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
    {
      extraDataExtracted = true;
    }

    if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || extraDataExtracted)
    {
      // The messages come from the intent extras the platform filled; with none there is no read
      // callback.
      Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
      if (rawMsgs != null)
      {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        lastTag = tag;
        String uid = bytesToHexString(tag.getId());
        NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
        for (int i = 0; i < rawMsgs.length; i++)
        {
          msgs[i] = (NdefMessage) rawMsgs[i];
          UnityNDEFMessage unityNDEFMessage = null;
          try
          {
            unityNDEFMessage = new UnityNDEFMessage(msgs[i]);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          // A message that failed to parse is still reported as a success with a null message,
          // while one with unreadable records is reported as a failure that carries the partly
          // read message.
          NDEFReadResult readResult = unityNDEFMessage != null ?
                  !unityNDEFMessage.hasUnreadableRecords() ?
                          new NDEFReadResult(true, NDEFReadResult.ReadError.NONE, unityNDEFMessage, uid) :
                          new NDEFReadResult(false, NDEFReadResult.ReadError.HAS_UNREADABLE_RECORDS, unityNDEFMessage, uid) :
                  new NDEFReadResult(true, NDEFReadResult.ReadError.NONE, unityNDEFMessage, uid);

          // Each message in the intent gives its own read callback.
          unityCallback.onNDEFReadFinished(readResult);
        }

      }
    }
  }

  private void handleTag(Tag tag)
  {
    lastTag = tag;
    NFCTag tagStruct = new NFCTag(tag);
    String uid = bytesToHexString(tag.getId());
    if (unityCallback != null)
    {
      unityCallback.onNFCTagDetected(tagStruct);
    }

    // Both pending requests act on the same tag, the read-only request first.
    if (pendingMakeTagReadOnly)
    {
      NDEFMakeReadonlyResult.MakeReadOnlyError err = makeTagReadOnly(tag);
      boolean succeeded = err == NDEFMakeReadonlyResult.MakeReadOnlyError.NONE;
      NDEFMakeReadonlyResult res = new NDEFMakeReadonlyResult(succeeded, err, uid);
      if (unityCallback != null)
      {
        unityCallback.onNDEFMakeReadonlyFinished(res);
      }

      pendingMakeTagReadOnly = false;
    }

    if (pendingWriteMessage != null)
    {
      NDEFWriteResult.WriteError err = writeMessageToTag(pendingWriteMessage.toNDEFMessage(), tag);
      boolean succeeded = err == NDEFWriteResult.WriteError.NONE;
      NDEFWriteResult res = new NDEFWriteResult(succeeded, err, pendingWriteMessage, uid);
      if (unityCallback != null)
      {
        unityCallback.onNDEFWriteFinished(res);
      }

      pendingWriteMessage = null;
    }

    // A tag that supports IsoDep is sent a fixed command APDU, and the reply is read as an NDEF
    // message.
    IsoDep androidPay = IsoDep.get(tag);
    if (androidPay != null)
    {
      try
      {
        androidPay.connect();
        byte[] response = androidPay.transceive(Util.hexStringToBytes("00A4040007F00000ABBA0103"));
        int COLUMN_SW1SW2 = 2;
        // Drops the two trailing status bytes, so a 20-byte reply leaves its first 18 bytes to
        // parse.
        byte[] command = Arrays.copyOfRange(response, 0, response.length - COLUMN_SW1SW2);
        NdefMessage msg = new NdefMessage(command);
        androidPay.close();
        UnityNDEFMessage unityPayMsg = new UnityNDEFMessage(msg);

        NDEFReadResult readPayResult = !unityPayMsg.hasUnreadableRecords() ?
                new NDEFReadResult(true, NDEFReadResult.ReadError.NONE, unityPayMsg, uid) :
                new NDEFReadResult(false, NDEFReadResult.ReadError.HAS_UNREADABLE_RECORDS, unityPayMsg, uid);
        unityCallback.onNDEFReadFinished(readPayResult);
      }
      catch (IOException | FormatException e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          androidPay.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    // Tags without NDEF stop here, after the tag report and the IsoDep attempt.
    Ndef ndefTag = Ndef.get(tag);
    if (ndefTag == null)
    {
      return;
    }

    // Returns the message the platform read at discovery without new I/O; an empty tag gives null
    // and no read callback.
    NdefMessage ndefMessage = ndefTag.getCachedNdefMessage();
    if (ndefMessage != null)
    {
      UnityNDEFMessage unityNDEFMessage = null;
      try
      {
        unityNDEFMessage = new UnityNDEFMessage(ndefMessage);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      NDEFReadResult readResult = unityNDEFMessage != null ?
              !unityNDEFMessage.hasUnreadableRecords() ?
                      new NDEFReadResult(true, NDEFReadResult.ReadError.NONE, unityNDEFMessage, uid) :
                      new NDEFReadResult(false, NDEFReadResult.ReadError.HAS_UNREADABLE_RECORDS, unityNDEFMessage, uid) :
              new NDEFReadResult(true, NDEFReadResult.ReadError.NONE, unityNDEFMessage, uid);

      unityCallback.onNDEFReadFinished(readResult);
    }

  }

  private String bytesToHexString(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder();
    if (bytes != null && bytes.length > 0)
    {
      final char[] hexArray = new char[2];

      // Loops through each byte in the array.
      for (int j = 0; j < bytes.length; j++)
      {
        // Two lowercase hex digits per byte, with no separator; masking after >>> keeps only the
        // high nibble even for negative bytes. Example: {0x04, (byte)0xA1} gives "04a1". A null or
        // empty id returns null.
        hexArray[0] = Character.forDigit((bytes[j] >>> 4) & 0x0F, 16);
        hexArray[1] = Character.forDigit(bytes[j] & 0x0F, 16);
        sb.append(hexArray);
      }
      return sb.toString();
    }
    return null;
  }

  private NDEFWriteResult.WriteError writeMessageToTag(NdefMessage message, Tag tag)
  {
    try
    {
      Ndef ndef = Ndef.get(tag);
      if (ndef != null)
      {
        ndef.connect();
        if (ndef.isWritable())
        {
          int size = message.toByteArray().length;
          if (ndef.getMaxSize() < size)
          {
            ndef.close();
            return NDEFWriteResult.WriteError.INSUFFICIENT_SPACE;
          }

          ndef.writeNdefMessage(message);
          ndef.close();
          return NDEFWriteResult.WriteError.NONE;
        }
        else
        {
          ndef.close();
          return NDEFWriteResult.WriteError.NOT_WRITABLE;
        }
      }

      // A tag that is not yet NDEF is formatted with the message as its content; an IOException
      // here is reported as INSUFFICIENT_SPACE, while a FormatException reaches the outer catch
      // and gives UNKNOWN.
      NdefFormatable format = NdefFormatable.get(tag);
      if (format != null)
      {
        try
        {
          format.connect();
          format.format(message);
          format.close();
          return NDEFWriteResult.WriteError.NONE;

        }
        catch (IOException e)
        {
          return NDEFWriteResult.WriteError.INSUFFICIENT_SPACE;

        }
        finally
        {
          try
          {
            format.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }

      }
      else
      {
        return NDEFWriteResult.WriteError.NOT_WRITABLE;
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return NDEFWriteResult.WriteError.UNKNOWN;
  }

  private NDEFMakeReadonlyResult.MakeReadOnlyError makeTagReadOnly(Tag tag)
  {
    try
    {
      // A non-NDEF tag or one that cannot be locked gives NOT_ALLOWED; an I/O failure while
      // connecting or locking gives UNKNOWN.
      Ndef ndef = Ndef.get(tag);

      if (ndef != null)
      {
        ndef.connect();
        if (ndef.canMakeReadOnly())
        {
          ndef.makeReadOnly();
          ndef.close();
          return NDEFMakeReadonlyResult.MakeReadOnlyError.NONE;
        }
        else
        {
          ndef.close();
          return NDEFMakeReadonlyResult.MakeReadOnlyError.NOT_ALLOWED;
        }
      }
      else
      {
        return NDEFMakeReadonlyResult.MakeReadOnlyError.NOT_ALLOWED;
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return NDEFMakeReadonlyResult.MakeReadOnlyError.UNKNOWN;
  }

  public void setupForegroundDispatch(final Activity activity, NfcAdapter adapter)
  {

    // Builds a PendingIntent that relaunches the given activity as single-top and asks the adapter
    // to send tag, tech and NDEF discoveries to it while it is in the foreground.
    final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

    String[][] techList = new String[][]{};

    IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

    // just add all
    IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

    IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

    IntentFilter[] filters = new IntentFilter[]{techDetected, filter, ndef};

    try
    {
      techDetected.addDataType(MIME_TEXT_PLAIN);
    }
    catch (IntentFilter.MalformedMimeTypeException e)
    {
      // Turns the checked mime type exception into an unchecked one, so callers do not have to
      // handle it.
      throw new RuntimeException("Check your mime type.");
    }

    adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
  }

  public void stopForegroundDispatch(final Activity activity, NfcAdapter adapter)
  {
    // Undoes setupForegroundDispatch for the same activity.
    adapter.disableForegroundDispatch(activity);
  }

  public void makeTagReadOnly()
  {
    // Picked up by the next tag in handleTag, or by the tag-discovered branch of handleIntent.
    pendingMakeTagReadOnly = true;
  }
}
