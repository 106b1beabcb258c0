/*
 * Shows the ID-card screen, powers the reader, and makes sure base.dat and license.lic exist under
 * wltlib on external storage. Each press of the read button opens the serial port if it is not
 * already open and starts a new CardReadThread on its streams. The results come back through
 * CardReadHandler on the main thread. A success fills the form and resultMap, and it loads the
 * decoded photo when arg1 is 1. The confirm button returns the map and the photo with result code
 * 1. onPause closes the port and clears the static streams, so the next press reopens them.
 */
package com.pribenia.readcarddemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android_serialport_api.SerialPort;
import android_serialport_api.d_2;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.ui.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public class FfcsIdCardActivity extends Activity implements View.OnClickListener {

	private Button readCardButton;
	private Button surenxtButton;
	private Button exitButton;
	private LinearLayout contentLayout;
	private ImageView popImage;
	private BaseTitleView titleView;
	/**
	 * Reused across reads: each success overwrites the same keys, and the map is still empty if
	 * confirm is pressed before any read succeeds.
	 */
	private Map<String, String> resultMap = new HashMap<String, String>();

	/**
	 * Keeps "photo" between reads; it is removed when a later photo is not decoded, so an earlier
	 * bitmap is not returned by mistake.
	 */
	private Intent resultIntent = new Intent();
	
	/**
	 * 串口号码
	 */
	private String port = "/dev/ttyUSB0";
	/**
	 * 波特率
	 */
	private int baudRate = 115200;
	
	private SerialPort serialPort;  //串口对象
	/**
	 * Static and reused by later presses until onPause sets both to null.
	 */
	public static InputStream serialInput;   //串口输入流
	public static OutputStream serialOutput; //串口输出流

	private CardReadHandler cardReadHandler; //读卡结果handler
	private Thread readThread;
	
	//加载进度条
	private ProgressDialog progressDialog;


	//照片解码库文件夹
	private String wltLibDir;

	private d_2 serialManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idcardreader_main);
		//初始化串口设备
		serialManager = d_2.a();
		
		titleView = (BaseTitleView) this.findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setTitletText("身份证识别");

		readCardButton = (Button) this.findViewById(R.id.btn_readcardbase);
		surenxtButton = (Button) this.findViewById(R.id.btn_sure);
		exitButton = (Button) this.findViewById(R.id.btn_exit);

		contentLayout = (LinearLayout) this
				.findViewById(R.id.contentLayout);
		popImage = (ImageView) this.findViewById(R.id.popImage);

		// The same path that CardReadThread passes to wltInit, and where the handler reads zp.bmp.
		wltLibDir = Environment.getExternalStorageDirectory() + "/wltlib";
		// 不存在的时候去拷贝已有的
		File lincense = new File(wltLibDir + "/base.dat");
		// copyAssetIfAbsent checks for the file again itself, so this outer check only skips the
		// call.
		if (!lincense.exists()) {
			copyAssetIfAbsent(getApplicationContext(), "base.dat", wltLibDir,
					"base.dat");
		}
		lincense = new File(wltLibDir + "/license.lic");
		if (!lincense.exists()) {
			copyAssetIfAbsent(getApplicationContext(), "license.lic", wltLibDir,
					"license.lic");
		}
		
		// A failed power-on is only printed; the screen still wires the buttons and can attempt a
		// read.
		powerOn();

		readCardButton.setOnClickListener(this);
		surenxtButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	
	/**
	 * 上电
	 */
	private void powerOn()  
	{  
	    // Writes "1" to this proc file; an IOException is printed and ignored.
	    File pfile = new File("/proc/s706_power/s706_power_sfz");  
	    try {  
	        FileWriter fileWriter = new FileWriter(pfile);  
	        fileWriter.write("1");  
	        fileWriter.close();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  

	}  
	
	
	/**
	 * Copies an asset in chunks of 7168 bytes until read returns 0 or less; mkdir creates only the
	 * last directory level, and any failure is printed rather than thrown.
	 */
	public static void copyAssetIfAbsent(Context ctx, String assetName,
			String toDir, String toName) {
		String readToPath = toDir + "/" + toName;
		File dir = new File(toDir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		try {
			File exist = new File(readToPath);
			if (!exist.exists()) {
				InputStream is = ctx.getResources().getAssets()
						.open(assetName);
				try {
					FileOutputStream fos = new FileOutputStream(readToPath);
					try {
						byte[] buffer = new byte[7168];
						int count = 0;
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					// A partial copy is removed so that the next call copies the asset again.
					exist.delete();
					throw e;
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按钮点击处理
	 */
	@Override
	public void onClick(View v) {
		//读取卡按钮
		if (v.getId() == R.id.btn_readcardbase) {
			
			// Exceptions here are printed, and the read still goes on.
			if (serialManager != null) {
				try {
					serialManager.c();
				} catch (InvalidParameterException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			//显示进度条
			DialogHelper.showLoading(FfcsIdCardActivity.this, "数据读取中...");
			
			// A new handler on each press, bound to the photo view and the form layout.
			cardReadHandler = new CardReadHandler(popImage, contentLayout, progressDialog);

			try {
				// The port at /dev/ttyUSB0, 115200 baud, is opened lazily and kept until onPause.
				if (serialPort == null) {
					//创建串口对象
					serialPort = new SerialPort(new File(port), baudRate, 0);
				}
				//打开输入流
				if (serialInput == null) {
					serialInput = serialPort.getInputStream();
				}
				//打开输出流
				if (serialOutput == null) {
					serialOutput = serialPort.getOutputStream();
				}
				
				if (serialInput != null && serialOutput != null) {
					// A new thread on each press, because a CardReadThread can run only once.
					readThread = new CardReadThread(serialInput, serialOutput, cardReadHandler);
					readThread.start();
				}else {
					// what 14 makes the handler close the loading dialog and show the port-open
					// error.
					Message msg = new Message();
					msg.what = 14;
					cardReadHandler.sendMessage(msg);
				}
			} catch (SecurityException e) {
				Message msg = new Message();
				msg.what = 14;
				cardReadHandler.sendMessage(msg);
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = 14;
				cardReadHandler.sendMessage(msg);
			}

		}else if (v.getId() == R.id.btn_sure) {
			
			
			// The cast is valid because HashMap implements Serializable.
			resultIntent.putExtra("data", (Serializable)resultMap);
	        setResult(1, resultIntent);
	        finish(); 
		}else if (v.getId() == R.id.btn_exit) {
			
			finish(); 
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting the streams to null forces the next read press to open the port again.
		if (serialPort != null) {
			serialPort.close();
			d_2.a().d();
		}
		serialPort = null;
		serialInput = null;
		serialOutput = null;
		System.out.println("pause~~open");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		try {
			d_2.a().c();
		} catch (InvalidParameterException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("Restart~~");
	}


	/***
	 * 卡片读取结果handler
	 */
	public class CardReadHandler extends Handler{
		
		private ImageView imageView;
		private View contentView;
		private ProgressDialog progressDialog;
		
		public CardReadHandler(ImageView imageView, LinearLayout llr, ProgressDialog progressDialog) {
			this.imageView = imageView;
			this.contentView = llr;
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The codes match the senders: 14 from onClick, and 15 and 16 from CardReadThread.
			switch (msg.what) {
			//打开串口失败
			case 14:
				
				DialogHelper.dismissLoading(FfcsIdCardActivity.this);
				ToastUtil.showShortToast(FfcsIdCardActivity.this, "串口打开失败！");
				break;
			//读卡成功
			case 15:
				DialogHelper.dismissLoading(FfcsIdCardActivity.this);

				Person person = (Person) msg.getData().getSerializable("human");

				StringBuffer sbSuccess = new StringBuffer();
				sbSuccess.append("姓名：").append(person.getPeopleName() + "\n");
				sbSuccess.append("性别：").append(person.getPeopleSex() + "\n");
				sbSuccess.append("民族：").append(person.getPeopleNation() + "\n");
				sbSuccess.append("出生日期：").append(person.getPeopleBirthday() + "\n");
				sbSuccess.append("住址：").append(person.getPeopleAddress() + "\n");
				sbSuccess.append("身份证号：").append(person.getPeopleIDCode() + "\n");
				sbSuccess.append("签发机关：").append(person.getDepartment() + "\n");
				// Each date must have at least 8 characters, or substring throws; for example, a
				// start of "12345678" prints as "1234.56.78".
				sbSuccess.append("有效期限：").append(person.getStartDate().substring(0, 4)+ "."
						+ person.getStartDate().substring(4, 6) + "."
						+person.getStartDate().substring(6, 8) + "-"
						+person.getEndDate().substring(0, 4)+ "."
						+person.getEndDate().substring(4, 6) + "."
						+person.getEndDate().substring(6, 8));

				resultMap.put("name", person.getPeopleName());
				resultMap.put("gender", person.getPeopleSex());
				resultMap.put("identityCard", person.getPeopleIDCode());
				// Re-splits the eight birthday characters with dashes, for example "12345678"
				// becomes "1234-56-78".
				String birthday = person.getPeopleBirthday().substring(0, 4) + "-" + person.getPeopleBirthday().substring(4, 6)
						+ "-" + person.getPeopleBirthday().substring(6, 8);
				resultMap.put("birthday", birthday);
				// An unknown nation code comes back as "", so the stored value becomes just "族".
				resultMap.put("nation", person.getPeopleNation() + "族");
				resultMap.put("residence", person.getPeopleAddress());
				resultMap.put("office", person.getDepartment());
				String date = person.getStartDate().substring(0, 4)+ "."
						+ person.getStartDate().substring(4, 6) + "."
						+person.getStartDate().substring(6, 8) + "-"
						+person.getEndDate().substring(0, 4)+ "."
						+person.getEndDate().substring(4, 6) + "."
						+person.getEndDate().substring(6, 8);
				resultMap.put("date", date);

				FormViewHelper.setValuesFromMap(contentLayout, resultMap);

				// Anything other than 1, in practice 6, means zp.bmp was not written for this
				// card.
				if (msg.arg1 != 1) {
					// 照片未解码（结果码6）：zp.bmp 是之前卡片的照片，不显示也不返回
					imageView.setImageBitmap(null);
					resultIntent.removeExtra("photo");
					ToastUtil.showShortToast(FfcsIdCardActivity.this, "照片解码失败！");
				} else try {
					//照片路径
					FileInputStream stream = new FileInputStream(Environment.getExternalStorageDirectory() + "/wltlib/zp.bmp");
					//将文件流解码成位图对象
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					imageView.setImageBitmap(bitmap); //显示照片
					
					// The photo goes into the result only when it decoded; "photo" stays absent
					// otherwise.
					resultIntent.putExtra("photo", bitmap);
				} catch (FileNotFoundException e) {
					ToastUtil.showShortToast(FfcsIdCardActivity.this, "照片解码失败！");
				} catch (IOException e) {
					ToastUtil.showShortToast(FfcsIdCardActivity.this, "照片解码失败！");
				}
				
				ToastUtil.showShortToast(FfcsIdCardActivity.this, "读二代证成功！");

				break;
				
			//读卡失败	
			case 16:
				DialogHelper.dismissLoading(FfcsIdCardActivity.this);
				// Only the exact -3 text triggers the tip; -4 has the same wording, but its code
				// is different, so it shows only the dismissed dialog.
				if ("错误码：-3，无卡或卡片已读过！".equals(msg.getData().getString("error"))) {
					
					TipsToast.showShortToast(FfcsIdCardActivity.this, "无卡或者卡片已读，移开卡片重新放置!");
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Returns null for an empty array; otherwise it returns whatever BitmapFactory gives,
		 * which is null for bytes it cannot decode.
		 */
		public Bitmap decodeBitmap(byte[] buf) {
			if (buf.length != 0) {
				return BitmapFactory.decodeByteArray(buf, 0, buf.length);
			}
			return null;
		}
	}
}
