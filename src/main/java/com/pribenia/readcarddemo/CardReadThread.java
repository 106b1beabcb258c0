/*
 * Runs one ID-card read over a serial link on its own thread and reports the outcome to a Handler
 * as a Message. run() arms a 10-second timeout and then calls readCard(). readCard() sends fixed
 * command frames, checks the status byte at index 9 of each reply, assembles the long data reply
 * in buffer, and parses the text fields into the static person, leaving a numeric code in result.
 * run() turns result into message what 15 (the Person under "human", the code in arg1) or what 16
 * (text under "error"). It cancels the timer on every path it reports itself.
 */
package com.pribenia.readcarddemo;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance serves a single read, because a TimerTask can be scheduled only once and
 * scheduling timeoutTask a second time would throw.
 */
public class CardReadThread extends Thread {
	
	private InputStream input = null;
	private OutputStream output = null;
	/**
	 * Receives every outcome message, posted both from this thread and from the Timer's thread.
	 */
	private Handler handler;
	
	private Timer timer;
	
	/**
	 * Static, so it is shared by all instances; it is replaced only when a reply parses, so after
	 * a failed read it still holds an earlier card.
	 */
	private static Person person;
	
	/**
	 * Codes: 1 means text read and photo decoded; 6 means text read but photo not decoded; -2
	 * means a stream is missing; -3 and -4 mean the first or second reply status is wrong; -5
	 * means the data is short or has a bad status; -99 means an I/O error or an interrupted read.
	 */
	int result = -99;
	/**
	 * Frames are written byte for byte; readCard sends cmdAuthA, then cmdAuthB, then cmdReadInfo,
	 * waiting between each.
	 */
	byte[] cmdSetup = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96,
			(byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x12, (byte) 0xFF,
			(byte) 0xEE };
	byte[] cmdAuthA = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96,
			(byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x01,
			(byte) 0x22 };
	byte[] cmdAuthB = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96,
			(byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x02,
			(byte) 0x21 };
	byte[] cmdReadInfo = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96,
			(byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x30, (byte) 0x01,
			(byte) 0x32 };
	byte[] cmdSelect = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96,
			(byte) 0x69, (byte) 0x00, (byte) 0x02, (byte) 0x00, (byte) 0x02 };
	byte[] cmdCheck = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96,
			(byte) 0x69, (byte) 0x00, (byte) 0x02, (byte) 0x01, (byte) 0x03 };

	/**
	 * Holds each short reply and then the assembled long reply; 1500 bytes leaves room for the
	 * 1295 bytes a full read needs.
	 */
	byte[] buffer = new byte[1500];

	
	/**
	 * This reader thread itself, not the thread that created the object: the timeout interrupts it
	 * out of its waits.
	 */
	private Thread mainThread = this;

	//读卡操作超时
	private TimerTask timeoutTask = new TimerTask() {
		
		@Override
		public void run() {
			// Runs on the Timer's own thread; it uses the same what 16 as read errors, so the
			// handler treats a timeout like any other failure.
			Message resultMsg = new Message();
			resultMsg.what = 16;
			
			Bundle data = new Bundle();
			data.putString("error", "读取二代证超时异常！");
			
			resultMsg.setData(data);
			handler.sendMessage(resultMsg);

			// Breaks this thread out of a Thread.sleep in readCard; readCard swallows the
			// InterruptedException, so run goes on to report result as it stands.
			mainThread.interrupt();
		}
	};

	/**
	 * 构造函数
	 * @param input  串口输入流
	 * @param output 串口输出流
	 * @param handler 读取结果handler
	 */
	public CardReadThread(InputStream input, OutputStream output, Handler handler) {
		this.input = input;
		this.output = output;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		
		try {
			// A new Timer is made for each run, since a cancelled Timer cannot schedule again.
			timer = new Timer();
			Thread.sleep(100); //休眠100毫秒
			// The 10000 ms countdown starts after the 100 ms pause, so the whole read gets about
			// ten seconds before the error message.
			timer.schedule(timeoutTask, 10000); //设置TASK的执行时间和延迟
			
			//读卡
			readCard();
			//根据读卡返回结果做出相应操作
			if (result > 0) {
				
				// Cancelling before sending keeps the timeout from posting an error after a
				// success; a task that is already running still finishes.
				timer.cancel(); //读卡成功，定时器TASK退出
				
				Message resultMsg = new Message();
				//读卡成功
				resultMsg.what = 15;
				// 1: 照片已解码到 zp.bmp；6: 照片未解码，zp.bmp 可能是之前卡片的
				resultMsg.arg1 = result;
				
				Bundle data = new Bundle();
				data.putSerializable("human", person);
				resultMsg.setData(data);
				
				handler.sendMessage(resultMsg);

				// Interrupting the current thread only sets its flag; run returns right after.
				mainThread.interrupt();

			} else {

				// Each failure code gets its own text with the number embedded; for example, -4
				// gives "错误码：-4，无卡或卡片已读过！".
				if (result == -2) {
					timer.cancel();
					Message resultMsg = new Message();
					resultMsg.what = 16;
					
					Bundle data = new Bundle();
					data.putString("error", "错误码：" + result + "，设备连接异常！");
					
					resultMsg.setData(data);
					handler.sendMessage(resultMsg);

					mainThread.interrupt();
				}

				if (result == -3 || result == -4) {
					timer.cancel();
					Message resultMsg = new Message();
					resultMsg.what = 16;
					
					Bundle data = new Bundle();
					// The Activity compares the -3 text exactly to show its retry tip, so this
					// wording must stay in step with it.
					data.putString("error", "错误码：" + result + "，无卡或卡片已读过！");
					
					resultMsg.setData(data);
					handler.sendMessage(resultMsg);

					mainThread.interrupt();
				}

				if (result == -5) {
					timer.cancel();
					Message resultMsg = new Message();
					resultMsg.what = 16;
					
					Bundle data = new Bundle();
					data.putString("error", "错误码：" + result + "，读卡失败！");
					
					resultMsg.setData(data);
					handler.sendMessage(resultMsg);

					mainThread.interrupt();
				}
				
				if (result == -99) {
					timer.cancel();
					Message resultMsg = new Message();
					resultMsg.what = 16;
					
					Bundle data = new Bundle();
					data.putString("error", "错误码：" + result + "，操作异常！");
					
					resultMsg.setData(data);
					handler.sendMessage(resultMsg);

					mainThread.interrupt();
				}
			}
			
		}catch (NumberFormatException ne) {
			timer.cancel();
			Message resultMsg = new Message();
			resultMsg.what = 16;
			
			Bundle data = new Bundle();
			data.putString("error", "错误码：NumberFormatException，设备连接异常！");
			
			resultMsg.setData(data);
			handler.sendMessage(resultMsg);

			mainThread.interrupt();
		} catch (InterruptedException ie) {
			timer.cancel();
			Thread.currentThread().interrupt();
			
			Message resultMsg = new Message();
			resultMsg.what = 16;
			
			Bundle data = new Bundle();
			data.putString("error", "错误码：InterruptedException，设备连接异常！");
			
			resultMsg.setData(data);
			handler.sendMessage(resultMsg);
		}

	}
	
	/**
	 * 读卡方法
	 */
	private void readCard() {
		// A status check fails in order: the first reply sets -3, the second -4, and the data read
		// -5. An interrupt during any sleep is swallowed and leaves result at -99.
		try {

			//检测输入流和输出流是否为空
			if (input == null || output == null) {
				result = -2;
				return;
			}

			//发送寻卡命令
			output.write(cmdAuthA);

			// Gives the reader 200 ms to answer; read then returns whatever bytes have arrived by
			// that time.
			Thread.sleep(200);
			
			int index = 0;

			//读取寻卡操作结果
			index = input.read(buffer);

			//寻卡成功：第9位返回0x9F
			if (buffer[9] == (byte) 0x9F) 
			{
				//发送第二次寻卡命令
				output.write(cmdAuthB);

				//寻卡成功后休眠
				Thread.sleep(200);

				//读取寻卡操作结果
				index = input.read(buffer);

				//寻卡成功后，发送读取卡片文件数据命令
				if ((buffer[9] == (byte) 0x90)) 
				{

					// The data reply is long, so the code waits 1000 ms and, if nothing is
					// available, waits another 500 ms before reading.
					output.write(cmdReadInfo);

					//发送读取命令后休眠
					Thread.sleep(1000);
					
					///////////  读取卡片数据   //////////
					
					// 声明接收返回数据的缓冲区，大小1500
					byte[] rbuf = new byte[1500];

					//接收数据的指针
					int ln = 0; 
					//缓冲区的指针
					int bp = 0; 
					//第一次读取后缓冲区的指针位置
					int buft = 0; 

					//如果数据大于0
					if (input.available() > 0) 
					{
						//将读取的数据保存到接收缓冲区
						index = input.read(rbuf);
						
					} 
					else 
					{
						//没获取到数据就休眠500
						Thread.sleep(500);
						
						//再次判断数据长度
						if (input.available() > 0) 
						{
							//将读取的数据保存到接收缓冲区
							index = input.read(rbuf);
						}
					}
					
					//如果获取到的数据长度<1294，数据未收全，需要再读取一次
					if (index < 1294) 
					{
						// A first chunk shorter than 1294 is copied to the front of buffer, and
						// the second chunk is appended after it.
						buft = 0;
						//先保存读取的数据到缓存区
						for (ln = 0; ln < index; ln++) 
						{
							buffer[buft] = rbuf[ln];
							buft++;
						}
						
						//再次给机器的反应时间
						Thread.sleep(1000);
						
						//再次判断读取位数
						if (input.available() > 0) 
						{
							//将读取的数据保存到接收缓冲区
							index = input.read(rbuf);
						} 
						else 
						{
							//没获取到再次就休眠500
							Thread.sleep(500);
							//再次判断数据长度
							if (input.available() > 0) 
							{
								//将读取的数据保存到接收缓冲区
								index = input.read(rbuf);
							}
						}
						
						// Example: a first read of 1024 bytes leaves buft at 1024; a second read
						// of 271 bytes then brings bp to 1295.
						bp = buft;
						
						//继续保存读取的数据到缓存区
						for (ln = 0; ln < index; ln++) 
						{
							buffer[bp] = rbuf[ln];
							bp++;
						}
						
					} 
					else //index >= 1294
					{
						// A first chunk of 1294 or more is taken alone, so only a single read of
						// exactly 1295 bytes passes the check below.
						bp = 0;
						//保存读取的数据到缓存区
						for (ln = 0; ln < index; ln++) 
						{
							buffer[bp] = rbuf[ln];
							bp++;
						}
					}

					//收到完整的1295字节数据
					if (bp == 1295) 
					{
						//返回码为0x90
						if (buffer[9] == (byte) 0x90) 
						{
							
							// buffer[14]~buffer[269]共256字节为文字信息
							// buffer[270]~buffer[1293]共1024字节为照片信息
							
							//存储的是身份证文字信息
							byte[] tmpBuffer = new byte[256];
							// Copies the 256 text bytes that start at offset 14 of the reply.
							for (int i = 0; i < 256; i++) 
							{
								// The substring offsets below count characters, not bytes: 0–15 is
								// the name, 15 the sex flag, 16–18 the nation code, and so on up
								// to 110.
								tmpBuffer[i] = buffer[i + 14];
							}

							//按UTF-16LE解码文字信息
							String tmpStr = new String(tmpBuffer, "UTF16-LE");
							//再经UTF-8字节重新构造字符串
							tmpStr = new String(tmpStr.getBytes("UTF-8"));

							//创建人对象
							person = new Person();
							//姓名
							person.setPeopleName(tmpStr.substring(0, 15));
							//性别
							person.setPeopleSex(tmpStr.substring(15, 16).equals("1") ? "男" : "女");
							//民族
							person.setPeopleNation(getNationName(Integer.parseInt(tmpStr.substring(16, 18))));
							//出生日期
							person.setPeopleBirthday(tmpStr.substring(18, 26));
							//住址
							person.setPeopleAddress(tmpStr.substring(26, 61));
							//身份证号码
							person.setPeopleIDCode(tmpStr.substring(61, 79));
							//签证机关
							person.setDepartment(tmpStr.substring(79, 94));
							//有效起始日期
							person.setStartDate(tmpStr.substring(94, 102));
							//有效截至日期
							person.setEndDate(tmpStr.substring(102, 110));
							
							// An exception anywhere in photo handling gives 6, but the text fields
							// parsed above are kept and reported.
							try 
							{
								byte[] tmpByte = new byte[1024];
								//照片解码参数
								byte mby[] = { 5, 0, 1, 0, 91, 3, 51, 1, 90, -77, 30, 0 };
								
								//将读取的图片信息保存到临时变量中
								for (int i = 0; i < 1024; i++) 
								{
									// Copies the 1024 photo bytes that start at offset 270, just
									// after the text block.
									tmpByte[i] = buffer[i + 270];
								}
								
								person.setPhoto(tmpByte);
								
								//初始化身份证照片库
								int init = IDCReaderSDK.wltInit(Environment.getExternalStorageDirectory() + "/wltlib");
								
								//初始化成功
								if (init == 0) 
								{
									//t==1解码成功  其余失败
									int t = IDCReaderSDK.wltGetBMP(tmpByte, mby);
									
									System.out.println("t:" + t);
									// Only 1 counts as decoded; the Activity loads wltlib/zp.bmp
									// only when arg1 is 1.
									if (t == 1) 
									{
										result = 1;
									} 
									else 
									{
										//其余解码失败
										result = 6; 
									}
								} 
								else 
								{
									result = 6; //打开库失败
								}
							} 
							catch (Exception e) 
							{
								//解码过程中出现异常
								result = 6; 
							}
						} 
						else 
						{
							//读卡失败
							result = -5; 
						}
					} 
					else  //数据长度不足
					{
						result = -5; //读卡失败
					}
				} 
				else 
				{
					result = -4; //读卡失败
				}
			} 
			else 
			{
				result = -3; //读卡失败
			}
		} 
		catch (IOException e) 
		{
			//操作异常
			result = -99;
		} 
		catch (InterruptedException e) 
		{
			
		}
	}
	
	/**
	 * 根据民族代码返回民族名称
	 * @param code 民族代码
	 * @return 民族名称，未知代码返回空字符串
	 */

	private String getNationName(int code) {
		// Codes that are not listed, such as 57 to 96 or 99, return the empty string; "01" parses
		// to 1 and gives 汉.
		String nation = "";
		switch (code) {
		case 1:
			nation = "汉";
			break;
		case 2:
			nation = "蒙古";
			break;
		case 3:
			nation = "回";
			break;
		case 4:
			nation = "藏";
			break;
		case 5:
			nation = "维吾尔";
			break;
		case 6:
			nation = "苗";
			break;
		case 7:
			nation = "彝";
			break;
		case 8:
			nation = "壮";
			break;
		case 9:
			nation = "布依";
			break;
		case 10:
			nation = "朝鲜";
			break;
		case 11:
			nation = "满";
			break;
		case 12:
			nation = "侗";
			break;
		case 13:
			nation = "瑶";
			break;
		case 14:
			nation = "白";
			break;
		case 15:
			nation = "土家";
			break;
		case 16:
			nation = "哈尼";
			break;
		case 17:
			nation = "哈萨克";
			break;
		case 18:
			nation = "傣";
			break;
		case 19:
			nation = "黎";
			break;
		case 20:
			nation = "傈僳";
			break;
		case 21:
			nation = "佤";
			break;
		case 22:
			nation = "畲";
			break;
		case 23:
			nation = "高山";
			break;
		case 24:
			nation = "拉祜";
			break;
		case 25:
			nation = "水";
			break;
		case 26:
			nation = "东乡";
			break;
		case 27:
			nation = "纳西";
			break;
		case 28:
			nation = "景颇";
			break;
		case 29:
			nation = "柯尔克孜";
			break;
		case 30:
			nation = "土";
			break;
		case 31:
			nation = "达斡尔";
			break;
		case 32:
			nation = "仫佬";
			break;
		case 33:
			nation = "羌";
			break;
		case 34:
			nation = "布朗";
			break;
		case 35:
			nation = "撒拉";
			break;
		case 36:
			nation = "毛南";
			break;
		case 37:
			nation = "仡佬";
			break;
		case 38:
			nation = "锡伯";
			break;
		case 39:
			nation = "阿昌";
			break;
		case 40:
			nation = "普米";
			break;
		case 41:
			nation = "塔吉克";
			break;
		case 42:
			nation = "怒";
			break;
		case 43:
			nation = "乌孜别克";
			break;
		case 44:
			nation = "俄罗斯";
			break;
		case 45:
			nation = "鄂温克";
			break;
		case 46:
			nation = "德昂";
			break;
		case 47:
			nation = "保安";
			break;
		case 48:
			nation = "裕固";
			break;
		case 49:
			nation = "京";
			break;
		case 50:
			nation = "塔塔尔";
			break;
		case 51:
			nation = "独龙";
			break;
		case 52:
			nation = "鄂伦春";
			break;
		case 53:
			nation = "赫哲";
			break;
		case 54:
			nation = "门巴";
			break;
		case 55:
			nation = "珞巴";
			break;
		case 56:
			nation = "基诺";
			break;
		case 97:
			nation = "其他";
			break;
		case 98:
			nation = "外国血统中国籍人士";
			break;
		}
		return nation;
	}

}
