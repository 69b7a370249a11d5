/*
 * Turns messages from the card-reader session into controller state changes, background reader
 * tasks and callback events. Messages 1021, 1025, 1069, 1065 and 1066 start worker threads, and
 * 1063 can start a connect thread. Most other messages handle a response already stored in
 * controller.resultMap. That result becomes a data map for onSwipeSuccess, an onError code, a
 * reset notice or a forward to the screen's uiHandler. The busy flag is shared with those threads:
 * starting a read sets it and handling a result clears it, so result cases assume resultMap was
 * filled before the message was posted.
 */
package app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import sdk.matm.screen.DeviceFoundRunnable;
import sdk.matm.screen.util.CommonUtils;
import app.util.LogUtil;

import com.fingpay.microatmsdk.MATMKeyInjectionScreen;
import com.fingpay.microatmsdk.MATMKeyInjectionScreen.SwipeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the swipe controller's device and transaction messages.
 */
public final class SwipeMessageHandler extends Handler {
	/**
	 * Owner of all mutable session state used here (busy, ready, resultMap, backupMap, cardType,
	 * cardNumber, devices); every case reads or writes it directly rather than through parameters.
	 */
	public final SwipeController controller;

	/**
	 * The implicit Handler() super constructor binds to the creating thread's Looper, so every
	 * case below, including the blocking signature reads in 1073, runs on that thread.
	 */
	public SwipeMessageHandler(SwipeController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		// Connected: the UI update and device-info request happen only when the screen has a
		// uiHandler, but the firmware check below runs either way.
		case 1001: {
			this.controller.busy = false;
			// The callback must be a SwipeListener to reach the screen; a null callback ends the
			// case with a NullPointerException before anything else happens, and the other cases
			// that use throw null behave the same way.
			SwipeListener callback = (SwipeListener) this.controller.callback;
			if(callback == null) {
				throw null;
			}
			CommonUtils.trace();
			MATMKeyInjectionScreen screen = callback.screen;
			if(screen.uiHandler != null) {
				screen.statusText.setText("Device Connected");
				callback.screen.uiHandler.sendEmptyMessage(1001);
				callback.screen.swipeController.getDeviceInfo();
			}
			// Putting "".equals first means a null firmwareVersion is also caught by the second
			// test, so info is requested for both empty and missing versions.
			if("".equals(this.controller.firmwareVersion) || this.controller.firmwareVersion == null) {
				this.controller.getDeviceInfo();
			}
			break;
		}
		case 1002: {
			this.controller.busy = false;
			SwipeListener callback = (SwipeListener) this.controller.callback;
			if(callback == null) {
				throw null;
			}
			CommonUtils.trace();
			Handler handler = callback.screen.uiHandler;
			if(handler != null) {
				handler.sendEmptyMessage(1002);
			}
			break;
		}
		// Only clears busy; nothing is forwarded to the UI for this state.
		case 1003:
			this.controller.busy = false;
			if(this.controller.callback == null) {
				throw null;
			}
			CommonUtils.trace();
			break;
		// Disconnect: the screen learns of it only through its uiHandler, so with no uiHandler the
		// event is dropped after busy is cleared.
		case 1004: {
			this.controller.busy = false;
			Log.d("CAFSwipeController", "AFConstant.STATE_DISCONNECTED");
			SwipeListener callback = (SwipeListener) this.controller.callback;
			if(callback == null) {
				throw null;
			}
			CommonUtils.trace();
			Handler handler = callback.screen.uiHandler;
			if(handler != null) {
				handler.sendEmptyMessage(1004);
			}
			break;
		}
		// Open-device result: the status under key "0000" selects error, reset, silent return or
		// success, and on success the card kind under "01" selects which read message to post.
		case 1014: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealOpenDevice...");
			if(resultMap == null) {
				Log.d("CAFSwipeController", "dealOpenDevice...tMap is null");
				this.controller.callback.onError(1001);
				break;
			}
			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				this.controller.callback.onError(1001);
				break;
			}
			if("0002".equals(status)) {
				break;
			}
			if("0006".equals(status)) {
				this.controller.callback.onDeviceReset();
				break;
			}
			if("0007".equals(status)) {
				if(this.controller.callback == null) {
					throw null;
				}
				CommonUtils.trace();
				break;
			}
			// Any status not tested above, and not "0000", ends the case silently with no
			// callback.
			if(!"0000".equals(status)) {
				break;
			}
			String cardKind = resultMap.get("01");
			if(cardKind == null) {
				break;
			}
			// A non-numeric kind throws NumberFormatException here, since nothing in this case
			// catches it.
			int cardKindValue = Integer.parseInt(cardKind);
			if(cardKindValue == 2) {
				this.controller.cardType = CardType.IC_CARD;
				// busy was cleared at the top of this case, so the read message (1025 IC, 1021
				// magnetic, 1069 RF, each handled by this switch) is posted unless another thread
				// has set busy in between.
				if(!this.controller.busy) {
					this.controller.handler.sendEmptyMessage(1025);
				}
			} else if(cardKindValue == 1) {
				this.controller.cardType = CardType.MAGNETIC_CARD;
				if(!this.controller.busy) {
					this.controller.handler.sendEmptyMessage(1021);
				}
			} else if(cardKindValue != 3) {
				// An unknown kind reports 1001 but leaves cardType at its earlier value, and
				// execution still continues to the POS entry mode step below using that value.
				this.controller.callback.onError(1001);
			} else {
				this.controller.cardType = CardType.RF_CARD;
				if(!this.controller.busy) {
					this.controller.handler.sendEmptyMessage(1069);
				}
			}
			Log.d("CAFSwipeController", "Key KSN number:".concat(String.valueOf(resultMap.get("02"))));
			CardType cardType = this.controller.cardType;
			SwipeListener callback = (SwipeListener) this.controller.callback;
			if(callback == null) {
				throw null;
			}
			CommonUtils.trace();
			// POS entry mode: 051 for chip cards, 801 for magnetic stripe
			if(cardType.toString().equalsIgnoreCase("IC_CARD")) {
				callback.screen.posEntryMode = "051";
			} else if(cardType.toString().equalsIgnoreCase("MAGNETIC_CARD")) {
				callback.screen.posEntryMode = "801";
			}
			break;
		}
		// busy is set before the thread starts, so a connect attempt in 1063 seen while the read
		// is running logs and returns instead of opening a second session.
		case 1021:
			this.controller.busy = true;
			(new Thread(new MagneticCardTask(this))).start();
			break;
		// Magnetic read result: builds the track map only when every required field is present,
		// otherwise reports one error and delivers nothing; resultMap is not null-checked here,
		// unlike 1014.
		case 1022: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			HashMap<String, String> trackMap = new HashMap<>();
			Log.d("CAFSwipeController", "getTrackInfoTLV...");
			String status = resultMap.get("0000");
			// A break out of readTrack skips the trackMap = null below, so only the fully
			// validated path reaches onSwipeSuccess.
			readTrack:
			{
				if("0001".equals(status)) {
					this.controller.callback.onError(1001);
				} else if(!"0002".equals(status)) {
					if("0003".equals(status)) {
						this.controller.callback.onError(2005);
					} else if("0005".equals(status)) {
						if(this.controller.callback == null) {
							throw null;
						}
						CommonUtils.trace();
					} else {
						String result = resultMap.get("01");
						if(result != null && "00".equals(result)) {
							String cardNumber = resultMap.get("05");
							if(cardNumber != null) {
								// replaceAll strips every F, not just trailing padding, e.g.
								// "1234567890123456FFF" becomes "1234567890123456".
								this.controller.cardNumber = cardNumber.replaceAll("F", "");
								trackMap.put("CARDNUMBER", this.controller.cardNumber);
								String expired = resultMap.get("06");
								if(expired != null) {
									trackMap.put("EXPIRED", expired);
									String serviceCode = resultMap.get("08");
									// The service code must be non-empty and neither "00" nor
									// "FF"; otherwise the read fails with 2002 even though number
									// and expiry were found.
									if(serviceCode != null && serviceCode.length() != 0 && !"00".equals(serviceCode) && !"FF".equals(serviceCode)) {
										String pinFlag = resultMap.get("09");
										String track2 = resultMap.get("0A");
										if(track2 != null && track2.length() > 0) {
											trackMap.put("TRACK2", track2);
											trackMap.put("TRACK2LENGTH", String.valueOf(track2.length()));
										}

										String track3 = resultMap.get("0B");
										if(track3 != null) {
											trackMap.put("TRACK3", track3);
											trackMap.put("TRACK3LENGTH", String.valueOf(track3.length()));
										}
										// Magnetic reads always mark a PIN as required, unlike the
										// IC path, which sets the flag from the result code.
										trackMap.put("NEEDPIN", "01");
										break readTrack;
									}
									this.controller.callback.onError(2002);
								} else {
									this.controller.callback.onError(1002);
								}
							} else {
								this.controller.callback.onError(1002);
							}
						} else {
							this.controller.callback.onError(1002);
						}
					}
				}
				// Every error or silent path (statuses 0001, 0002, 0003, 0005 and failed field
				// checks) lands here.
				trackMap = null;
			}
			// backupMap is overwritten even with null, so a failed read also discards the map from
			// the previous successful read.
			this.controller.backupMap = trackMap;
			Map<String, String> backupMap = this.controller.backupMap;
			if(backupMap != null) {
				this.controller.callback.onSwipeSuccess(backupMap);
			}
			break;
		}
		case 1025:
			this.controller.busy = true;
			(new Thread(new IcCardTask(this))).start();
			break;
		// IC read result: leaving via break readCard keeps cardMap, while break failed or falling
		// out of the inner block nulls it; the label choice decides delivery.
		case 1026: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			HashMap<String, String> cardMap = LogUtil.logAndCreateMap("CAFSwipeController", "dealPBOCTransTLV...");
			String status = resultMap.get("0000");
			readCard:
			{
				failed:
				{
					if("0001".equals(status)) {
						this.controller.callback.onError(1001);
					} else if(!"0002".equals(status)) {
						if(!"0003".equals(status)) {
							String resultCode = resultMap.get("DF75");
							if(resultCode == null) {
								// With no DF75 entry the map is still delivered, holding only
								// whatever logAndCreateMap put in it plus ICCARDFLAG.
								break readCard;
							}
							int code;
							try {
								// DF75 is read as decimal, so "9000" gives 9000 (PIN not needed),
								// "9099" or "0000" give a code that needs a PIN, and any other
								// number, e.g. "6985" giving 6985, is passed straight to onError.
								code = Integer.parseInt(resultCode);
							} catch(NumberFormatException e) {
								e.printStackTrace();
								break failed;
							}
							if(code == 9000) {
								cardMap.put("ICDATA", resultMap.get("55"));
								cardMap.put("NEEDPIN", "00");
							} else {
								if(code != 9099 && code != 0) {
									this.controller.callback.onError(code);
									break failed;
								}
								cardMap.put("ICDATA", resultMap.get("55"));
								cardMap.put("NEEDPIN", "01");
							}
							String track2 = resultMap.get("57");
							if(track2 != null) {
								cardMap.put("TRACK2LENGTH", String.valueOf(track2.length()));
								cardMap.put("TRACK2", track2);
								String cardNumber = resultMap.get("5A");
								// A missing 5A entry is tolerated: the map is delivered without
								// CARDNUMBER and cardNumber keeps its earlier value.
								if(cardNumber != null) {
									this.controller.cardNumber = cardNumber.replaceAll("F", "");
									// A number made only of F characters strips to empty and is
									// rejected with 1002.
									if("".equals(this.controller.cardNumber)) {
										this.controller.callback.onError(1002);
										break failed;
									}
									cardMap.put("CARDNUMBER", this.controller.cardNumber);
								}
								String sequenceNumber = resultMap.get("5F34");
								if(sequenceNumber != null && !"".equals(sequenceNumber)) {
									cardMap.put("CRDSQN", sequenceNumber);
								} else {
									// Missing or empty sequence number and expiry default to "00"
									// so these keys are always present on success.
									cardMap.put("CRDSQN", "00");
								}
								String expired = resultMap.get("5F24");
								if(expired != null && !"".equals(expired)) {
									cardMap.put("EXPIRED", expired);
								} else {
									cardMap.put("EXPIRED", "00");
								}
								break readCard;
							}
							// Without track 2 data (key "57") the read fails with 2002 regardless
							// of the DF75 code.
							this.controller.callback.onError(2002);
						} else {
							this.controller.callback.onError(2006);
						}
					}
				}
				cardMap = null;
			}
			this.controller.backupMap = cardMap;
			Map<String, String> backupMap = this.controller.backupMap;
			if(backupMap != null) {
				// The flag is added to the same map object just stored in backupMap, so the stored
				// copy carries it too.
				backupMap.put("ICCARDFLAG", "01");
				this.controller.callback.onSwipeSuccess(this.controller.backupMap);
			}
			break;
		}
		// Second-phase IC result: DF75 and DF76 are checked independently, so one message can
		// produce two onError calls, e.g. 2008 twice when both keys are absent.
		case 1028: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealPBOCTransTwoTLV...");
			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				this.controller.callback.onError(1001);
			} else if(!"0002".equals(status)) {
				if("0003".equals(status)) {
					this.controller.callback.onError(2006);
				} else {
					String tag02Value = resultMap.get("02");
					if(resultMap.containsKey("DF75")) {
						String resultCode = resultMap.get("DF75");
						if(resultCode != null) {
							if(resultCode.equals("01")) {
								if(this.controller.callback == null) {
									throw null;
								}
								CommonUtils.trace();
							} else if(resultCode.equals("02")) {
								if(this.controller.callback == null) {
									throw null;
								}
								CommonUtils.trace();
							} else if(!resultCode.equals("00")) {
								int errorCode;
								if(resultCode.equals("05")) {
									errorCode = 1005;
								} else {
									errorCode = 1006;
								}

								this.controller.callback.onError(errorCode);
							} else {
								if(this.controller.callback == null) {
									throw null;
								}
								CommonUtils.trace();
							}
						}
					} else {
						this.controller.callback.onError(2008);
					}

					if(!resultMap.containsKey("DF76")) {
						this.controller.callback.onError(2008);
					} else {
						String scriptResult = resultMap.get("DF76");
						if(scriptResult != null && scriptResult.equals("01")) {
							this.controller.callback.onError(1009);
						}
					}
				}
			}
			break;
		}
		// PIN-block result: after the status checks, any other status falls through and the block
		// under "01" is used; a missing block reports 1001.
		case 1032: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealPinBlock...");
			if(resultMap == null) {
				this.controller.callback.onError(1001);
				break;
			}

			HashMap<String, String> pinMap = new HashMap<>();
			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				this.controller.callback.onError(1001);
				break;
			}

			if("0002".equals(status)) {
				break;
			}

			if("0006".equals(status)) {
				this.controller.callback.onDeviceReset();
				break;
			}

			if("0007".equals(status)) {
				if(this.controller.callback == null) {
					throw null;
				}
				CommonUtils.trace();
				break;
			}

			String pinBlock = resultMap.get("01");
			if(pinBlock == null) {
				this.controller.callback.onError(1001);
				break;
			}

			pinMap.put("PINBLOCK", pinBlock);
			pinMap.put("KSN", resultMap.get("02"));
			SwipeListener callback = (SwipeListener) this.controller.callback;

			if(callback == null) {
				throw null;
			}
			CommonUtils.trace();
			if(CommonUtils.isNotEmpty(pinMap.get("PINBLOCK"))) {
				new StringBuilder("\npinBlock: ").append(pinMap.get("PINBLOCK"));
				String ksn = "";
				String value = pinMap.get("KSN");
				// A missing or empty KSN is passed to submitPin as "".
				if(CommonUtils.isNotEmpty(value)) {
					ksn = value;
				}

				MATMKeyInjectionScreen screen = callback.screen;
				// Second PIN of a two-PIN transaction: the flag set by the earlier pass is cleared
				// and this block is stored as the new PIN before submitting.
				if(screen.awaitingNewPin) {
					screen.awaitingNewPin = false;
					value = pinMap.get("PINBLOCK");
					if(CommonUtils.isNotEmpty(value)) {
						callback.screen.transactionRequest.setNewPin(value);
					}
				} else {
					if(screen.transactionType == 8 || screen.transactionType == 10) {
						// these transactions ask for a second PIN entry
						callback.screen.awaitingNewPin = true;
						value = pinMap.get("PINBLOCK");
						if(CommonUtils.isNotEmpty(value)) {
							callback.screen.transactionRequest.setPin(value);
						}

						// The break skips submitPin; the next 1032 message takes the
						// awaitingNewPin branch and submits both PINs together.
						callback.screen.swipeController.getPinBlock();
						break;
					}

					String pin = pinMap.get("PINBLOCK");
					if(CommonUtils.isNotEmpty(pin)) {
						callback.screen.transactionRequest.setPin(pin);
					}
				}

				MATMKeyInjectionScreen currentScreen = callback.screen;
				currentScreen.submitPin(ksn, currentScreen.transactionData);
			} else {
				// An empty PIN block string reaches this toast, while a missing one was already
				// reported as 1001 above.
				CommonUtils.showToast(callback.screen, "Pin input is null");
			}
			break;
		}
		// Scan result: busy is not cleared here, and screen.deviceAddress is overwritten for each
		// device that passes the first address-prefix filter.
		case 1063: {
			Log.d("CAFSwipeController", "AFConstant.STATE_SCAN_SUCCESS");
			List<BluetoothDeviceInfo> deviceInfo = this.controller.devices;
			SwipeListener callback = (SwipeListener) this.controller.callback;

			if(callback == null) {
				throw null;
			}
			CommonUtils.trace();

			for(BluetoothDeviceInfo device : deviceInfo) {
				new StringBuilder("address::").append(device.address).append("Name : ").append(device.name);
				// Only addresses with one of these three prefixes are looked at further; a
				// "08:00:46" device passes this filter but triggers neither action below.
				if(!device.address.startsWith("47") && !device.address.startsWith("08:00:46") && !device.address.startsWith("04:23")) {
					continue;
				}

				MATMKeyInjectionScreen screen = callback.screen;
				String address = screen.deviceAddress = device.address;
				String name = device.name;
				// A connect needs device type 1, a "47" address and one of the two name markers;
				// type 2 with a "04:23" address only posts the device-found runnable and scanning
				// continues, so several such devices each post one.
				if(screen.deviceType != 1 || !address.startsWith("47") || !name.contains("mPOS") && !name.contains("AF60S")) {
					if(callback.screen.deviceType == 2 && device.address.startsWith("04:23")) {
						callback.screen.runOnUiThread(new DeviceFoundRunnable(callback));
					}
					continue;
				}

				SwipeController swipeController = callback.screen.swipeController;
				String deviceAddress = callback.screen.deviceAddress;
				Log.d("CAFSwipeController", "enter connectDevice ......");
				if(swipeController.busy) {
					Log.d("CAFSwipeController", "return because isTransfering...");
				} else {
					swipeController.busy = true;
					// busy is restored when Bluetooth is off, so a later scan can try again;
					// otherwise the connect thread owns the busy state.
					if(!swipeController.bluetoothAdapter.isEnabled()) {
						swipeController.callback.onError(1003);
						swipeController.busy = false;
					} else {
						(new Thread(new ConnectTask(swipeController, deviceAddress))).start();
					}
				}
				// Leaves the loop after the first device that qualifies for connecting, whether or
				// not the connect was started.
				break;
			}
			break;
		}
		// Scan finished: only clears the screen's scanning flag; busy is untouched.
		case 1064: {
			Log.d("CAFSwipeController", "AFConstant.STATE_SCAN_OVER");
			SwipeListener callback = (SwipeListener) this.controller.callback;

			if(callback == null) {
				throw null;
			}
			CommonUtils.trace();
			callback.screen.scanning = false;
			break;
		}
		// 1065 and 1066 start their tasks without setting or checking busy.
		case 1065:
			(new Thread(new DeviceCommandTask(this))).start();
			break;
		case 1066:
			(new Thread(new DeviceStatusTask(this))).start();
			break;
		// Amount result: a null resultMap is not handled here; status 0002 and a present "01"
		// value produce no callback.
		case 1068: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealMoneyBlock...");
			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				this.controller.callback.onError(1001);
			} else if(!"0002".equals(status)) {
				if("0006".equals(status)) {
					this.controller.callback.onDeviceReset();
				} else if(resultMap.get("01") == null) {
					this.controller.callback.onError(1001);
				}
			}
			break;
		}
		case 1069:
			this.controller.busy = true;
			(new Thread(new RfCardTask(this))).start();
			break;
		// 1070, 1071 and 1072 carry no data; they only clear busy and, except 1071, report a fixed
		// error code.
		case 1070:
			this.controller.busy = false;
			this.controller.callback.onError(3001);
			break;
		case 1071:
			this.controller.busy = false;
			break;
		case 1072:
			this.controller.busy = false;
			this.controller.callback.onError(1001);
			break;
		// Signature result: "01" is a hex length of 1 to 4 digits (at most 65535); a non-hex value
		// throws NumberFormatException.
		case 1073: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealGetESignatureLength...");
			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				this.controller.callback.onError(1001);
				break;
			}
			if("0002".equals(status)) {
				break;
			}

			if("0006".equals(status)) {
				this.controller.callback.onDeviceReset();
				break;
			}
			if("0007".equals(status)) {
				if(this.controller.callback == null) {
					throw null;
				}
				CommonUtils.trace();
				break;
			}

			String dataLength = resultMap.get("01");
			if(dataLength == null || dataLength.length() == 0 || dataLength.length() > 4) {
				this.controller.callback.onError(4001);
				break;
			}

			int dataLen = Integer.parseInt(dataLength, 16);
			Log.d("CAFSwipeController", "dealGetESignatureLength...iDataLen = ".concat(String.valueOf(dataLen)));
			String signatureData = "";
			// the signature is read in blocks of 200
			int blockCount = dataLen / 200;
			int remainder = dataLen % 200;
			int blockIndex = 0;

			for(; blockIndex < blockCount; blockIndex++) {
				if(this.controller.blueManager == null) {
					Log.e("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
					// Returning here skips onError, so with no blueManager the caller gets no
					// error event (busy was already cleared).
					return;
				}

				// Each block read is a blocking call on this handler's thread and replaces
				// controller.resultMap, so after the loop it holds only the last block's response.
				this.controller.resultMap = this.controller.blueManager.getESignatureData(blockIndex * 200, 200);
				if(!"0000".equals(this.controller.resultMap.get("0000"))) {
					this.controller.callback.onError(1001);
					return;
				}

				signatureData = LogUtil.newLogBuilder(signatureData).append(this.controller.resultMap.get("01")).toString();
			}

			if(remainder > 0) {
				if(this.controller.blueManager == null) {
					Log.e("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
					return;
				}

				this.controller.resultMap = this.controller.blueManager.getESignatureData(blockIndex * 200, remainder);
				if(!"0000".equals(this.controller.resultMap.get("0000"))) {
					this.controller.callback.onError(1001);
					return;
				}

				signatureData = LogUtil.newLogBuilder(signatureData).append(this.controller.resultMap.get("01")).toString();
			}

			// A length of "0" yields no blocks and an empty string, which falls through to the
			// 1001 error below.
			if(signatureData.length() > 0) {
				if(this.controller.callback == null) {
					throw null;
				}
				CommonUtils.trace();
				(new StringBuilder()).append(signatureData).append("\n");
				break;
			}

			Log.e("CAFSwipeController", "dealGetESignatureLength... error,signatureData::".concat(signatureData));
			this.controller.callback.onError(1001);
			break;
		}
		// Generic response: busy is not cleared here, and only statuses 0001 (error 1001) and 0006
		// (reset) produce a callback.
		case 1074: {
			SwipeController owner = this.controller;
			Log.d("CAFSwipeController", "responseDataMap...");
			String status = owner.resultMap.get("0000");
			if("0001".equals(status)) {
				owner.callback.onError(1001);
			} else if(!"0002".equals(status) && "0006".equals(status)) {
				owner.callback.onDeviceReset();
			}
			break;
		}
		// Display-result response: status 0008 acts only while ready is true and clears it, so one
		// 1004 disconnect notice reaches the UI until ready is set again.
		case 1076: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealDiaplayTransResult...");
			if(resultMap == null) {
				this.controller.callback.onError(1001);
				break;
			}

			new HashMap<String, String>();
			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				this.controller.callback.onError(1001);
			} else if(!"0002".equals(status)) {
				if("0006".equals(status)) {
					this.controller.callback.onDeviceReset();
				} else if("0007".equals(status)) {
					if(this.controller.callback == null) {
						throw null;
					}
					CommonUtils.trace();
				} else if("0008".equals(status)) {
					Log.d("CAFSwipeController", LogUtil.newLogBuilder("TRADE_VALUE_EXCEPTION_BLUESOCKET_DISCONNECT, isConnected = ").append(this.controller.ready).toString());
					if(this.controller.ready) {
						this.controller.ready = false;
						SwipeCallback swipeCallback = this.controller.callback;
						// Unlike the other trace paths, a null callback is skipped here instead of
						// throwing.
						if(swipeCallback != null) {
							SwipeListener callback = (SwipeListener) swipeCallback;
							CommonUtils.trace();
							Handler handler = callback.screen.uiHandler;
							if(handler != null) {
								handler.sendEmptyMessage(1004);
							}
						}
					}
				}
			}
			break;
		}
		// Server firmware-version result: the status codes are mapped to onError values, each
		// guarded against a null callback; other statuses read "isNewVer", which must then be
		// present.
		case 1077: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealGetFirmwareVerOnServer...");
			if(resultMap == null) {
				Log.d("CAFSwipeController", "dealGetFirmwareVerOnServer...tMap is null");
				if(this.controller.callback != null) {
					this.controller.callback.onError(1001);
				}
				break;
			}

			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1001);
				}
			} else if("0012".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1107);
				}
			} else if("0009".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1108);
				}
			} else if("0010".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1109);
				}
			} else if("0011".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1111);
				}
			} else if(!resultMap.get("isNewVer").equals("false")) {
				String key = resultMap.get("KEY");
			}
			break;
		}
		// Firmware download result: uses the same status-to-error mapping as 1077; any other
		// status only logs the downloaded file path.
		case 1078: {
			this.controller.busy = false;
			Map<String, String> resultMap = this.controller.resultMap;
			Log.d("CAFSwipeController", "dealDownloadFirmware...");
			if(resultMap == null) {
				Log.d("CAFSwipeController", "dealDownloadFirmware...tMap is null");
				if(this.controller.callback != null) {
					this.controller.callback.onError(1001);
				}
				break;
			}

			String status = resultMap.get("0000");
			if("0001".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1001);
				}
			} else if("0012".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1107);
				}
			} else if("0009".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1108);
				}
			} else if("0010".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1109);
				}
			} else if("0011".equals(status)) {
				if(this.controller.callback != null) {
					this.controller.callback.onError(1111);
				}
			} else {
				Log.d("CAFSwipeController", "dealDownloadFirmware，firmwareFullPath = ".concat(String.valueOf(resultMap.get("FILE_FULLPATH"))));
			}
			break;
		}
		// Unknown message codes are ignored and leave busy unchanged.
		default:
			break;
		}
	}
}
