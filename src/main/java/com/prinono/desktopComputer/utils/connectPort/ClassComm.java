/*
 * Builds command frames for a device and sends them over a serial port, or over UDP for one code.
 * WriteSpeed and readMultichannel turn an integer code into a command byte at index 3 and a few
 * payload bytes from index 6 onward. When the payload needs room, they grow a 9-byte zero-filled
 * buffer with Arrays.copyOf. Both then pass the buffer to frameTail, which writes the length
 * field, a 16-bit complement checksum and the 0xAA tail, then escapes reserved bytes through
 * insertArr. The static multichannel index fields are read only when codes 887 to 890 are framed,
 * so they must hold their values before those codes are sent.
 */
package com.prinono.desktopComputer.utils.connectPort;

import android.util.Log;

import android_serialport_api.InitSerialPort;

import com.prinono.desktopComputer.utils.CS;

import java.util.Arrays;

public class ClassComm {
	private String TAG = "ClassComm";

	/**
	 * Turns code into one frame and sends it. The buffer length picks the payload size: after
	 * frameTail, indices 6 through length-4 hold payload, so 9 bytes carry none, 10 carry one, 11
	 * two, 12 three, 13 four and 20 eleven. Any exception while building or sending is caught and
	 * only printed, so the caller gets no sign of failure.
	 */
	public void WriteSpeed(InitSerialPort serialPort, int code) {
		try {
			// Nine bytes is the smallest frame: header, two length bytes, command, two 0x01 bytes,
			// two checksum bytes and the tail. Every listed case sets bytes 4 and 5 to 0x01.
			byte[] readBuf = new byte[9];
			readBuf[0] = FRAME_HEADER; // 起始1
			switch (code) {
			case 1:
				readBuf[3] = 0x01;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				// Arrays.copyOf pads with zeros, so bytes written before the resize are kept and
				// payload bytes left unset go out as 0x00.
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00; // 速度高位
				// In a 10-byte frame length-4 is index 6, the single payload byte.
				readBuf[readBuf.length - 4] = 0x01; // 速度低位，其值为速度
				break;
			case 2:
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				// Eleven bytes leave two payload bytes at 6 and 7, with the checksum at 8 and 9
				// and the tail at 10.
				readBuf = Arrays.copyOf(readBuf, 11);
				readBuf[6] = 0x00;
				readBuf[7] = 0x09;
				break;
			case 3:
				// Nine-byte frame with no payload. Worked example: frameTail writes length 7 and
				// sums bytes 1 to 5 as 0+7+3+1+1 = 12, so the checksum is 65536-12 = 0xFFF4 and
				// the frame sent is 55 00 07 03 01 01 FF F4 AA.
				readBuf[3] = 0x03;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				break;
			case 4:
				readBuf[3] = 0x04;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00;
				break;
			case 5:
				readBuf[3] = 0x05;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00;
				break;
			case 6:
				readBuf[3] = 0x06;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				break;
			case 7:
				readBuf[3] = 0x07;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 11);
				// In an 11-byte frame length-5 and length-4 are indices 6 and 7, so the payload is
				// 0x00 then 0x64.
				readBuf[readBuf.length - 5] = (byte) 0x00;
				readBuf[readBuf.length - 4] = (byte) 0x64;
				break;
			case 8:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				// Thirteen bytes give four payload bytes, indices 6 to 9.
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x00;
				readBuf[7] = 0x00;
				readBuf[8] = 0x00;
				readBuf[9] = 0x10;
				break;
			case 9:
				readBuf[3] = 0x09;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				break;
			case 10:
				readBuf[3] = 0x01;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x01;
				readBuf[readBuf.length - 4] = 0x01; // 速度低位，其值为速度
				break;
			case 11:
				// Codes 11 and 12 share command 0x0A and differ only in the payload byte, 0x00
				// versus 0x01.
				readBuf[3] = 0x0A;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00;
				break;
			case 12:
				readBuf[3] = 0x0A;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x01;
				break;
			case 501:
				// Codes 501 to 503 reuse command 0x05 from code 5 with payload 1, 2 and 3, where
				// code 5 sends 0.
				readBuf[3] = 0x05;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x01;
				break;
			case 502:
				readBuf[3] = 0x05;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x02;
				break;
			case 503:
				readBuf[3] = 0x05;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x03;
				break;
			case 411:
				// 读取
				readBuf[3] = 0x0B;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x00;
				readBuf[8] = 0x00;
				break;
			case 412:
				// 读取
				readBuf[3] = 0x0B;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x01;
				readBuf[7] = 0x00;
				readBuf[8] = 0x00;
				break;

			case 415:
				readBuf[3] = 0x0F;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00;
				break;

			case 416:
				readBuf[3] = 0x0C;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00;
				break;
			case 80:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x00;
				readBuf[7] = 0x00;
				readBuf[8] = 0x01;
				readBuf[9] = 0x00;
				break;

			case 200:
				// 在回零
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x00;
				break;

			case 100:
				// 上电
				readBuf[3] = 0x04;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00;
				break;
			case 101:
				// 下电
				readBuf[3] = 0x10;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x01;
				break;

			case 255:
				// 换刀0
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x05;
				break;
			case 288:
				// 换刀1
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x08;
				break;
			case 233:
				// 换刀2
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x03;
				break;
			case 211:
				// 换刀3
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x01;
				break;
			case 222:
				// 换刀4
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x02;
				break;
			case 244:
				// 换刀5
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x04;
				break;

			case 266:
				// 换刀6
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x06;
				break;
			case 277:
				// 换刀7
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 12);
				readBuf[6] = 0x00;
				readBuf[7] = 0x01;
				readBuf[8] = 0x07;
				break;
			case 299: // 依次换刀
				// 依次换刀
				readBuf[3] = 0x02;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				// Twenty bytes leave eleven payload bytes, indices 6 to 16: 00 09 followed by 00
				// through 08.
				readBuf = Arrays.copyOf(readBuf, 20);
				readBuf[6] = 0x00;
				readBuf[7] = 0x09;
				readBuf[8] = 0x00;
				readBuf[9] = 0x01;
				readBuf[10] = 0x02;
				readBuf[11] = 0x03;
				readBuf[12] = 0x04;
				readBuf[13] = 0x05;
				readBuf[14] = 0x06;
				readBuf[15] = 0x07;
				readBuf[16] = 0x08;
				break;
			/*** 编 码 器  ***/
			case 470:
				// Codes 470 to 480 all use command 0x08 with four payload bytes. They vary bytes 6
				// and 7, and bytes 8 and 9 are 01 90, except 00 78 for 479 and 480.
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x01;
				readBuf[7] = 0x00;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 471:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x02;
				readBuf[7] = (byte) 0x90;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 472:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x04;
				readBuf[7] = 0x20;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 473:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x05;
				readBuf[7] = (byte) 0xB0;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 474:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x07;
				readBuf[7] = 0x40;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 475:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x08;
				readBuf[7] = (byte) 0xD0;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 476:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x0A;
				readBuf[7] = 0x60;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 477:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x0B;
				readBuf[7] = (byte) 0xF0;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 478:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x0D;
				readBuf[7] = (byte) 0x80;
				readBuf[8] = 0x01;
				readBuf[9] = (byte) 0x90;
				break;
			case 479:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x0F;
				readBuf[7] = 0x10;
				readBuf[8] = 0x00;
				readBuf[9] = (byte) 0x78;
				break;
			case 480:
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = 0x0F;
				readBuf[7] = (byte) 0x88;
				readBuf[8] = 0x00;
				readBuf[9] = (byte) 0x78;
				break;
			/*** 多 通 道  ***/

			case 887:
				// 多通道，通道号,
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				// The byte cast keeps only the low 8 bits, so an index above 255 wraps, e.g. 300
				// goes out as 0x2C. The end indices are 0 unless assigned before the call.
				readBuf[6] = (byte) multichannelStartIndex1;
				readBuf[7] = (byte) multichannelEndIndex1;
				readBuf[8] = 0x04;
				readBuf[9] = 0x00;
				break;
			case 888:
				// 多通道，通道号,
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				// Codes 888 to 890 repeat the 887 layout with the second to fourth index pairs.
				readBuf[6] = (byte) multichannelStartIndex2;
				readBuf[7] = (byte) multichannelEndIndex2;
				readBuf[8] = 0x04;
				readBuf[9] = 0x00;
				break;
			case 889:
				// 多通道，通道号,
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = (byte) multichannelStartIndex3;
				readBuf[7] = (byte) multichannelEndIndex3;
				readBuf[8] = 0x04;
				readBuf[9] = 0x00;
				break;
			case 890:
				// 多通道，通道号,
				readBuf[3] = 0x08;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 13);
				readBuf[6] = (byte) multichannelStartIndex4;
				readBuf[7] = (byte) multichannelEndIndex4;
				readBuf[8] = 0x04;
				readBuf[9] = 0x00;
				break;
			/*** 新 增 从 圆  ***/
			case 821:
				// Codes 821 to 825 share command 0x12 and differ only in the single payload byte.
				readBuf[3] = 0x12;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x00;
				break;
			case 822:
				readBuf[3] = 0x12;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x03;
				break;
			case 823:
				readBuf[3] = 0x12;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x05;
				break;
			case 824:
				readBuf[3] = 0x12;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x06;
				break;
			case 825:
				readBuf[3] = 0x12;
				readBuf[4] = 0x01; // 正方向走
				readBuf[5] = 0x01; // 带加速
				readBuf = Arrays.copyOf(readBuf, 10);
				readBuf[6] = 0x02;
				break;
			/**** 新 增 从 圆***/
			default:
				// An unlisted code leaves the bare 9-byte buffer, so a frame with command 0x00 and
				// zero bytes at 4 and 5 is still framed and sent.
				break;
			}
			// Must run after every payload byte is set, because the length and checksum cover
			// them. It may return a longer array, hence the reassignment.
			readBuf = this.frameTail(readBuf);
			// 代码 101 通过 UDP 发送，其余通过串口发送
			if (code == 101) {
				CS.SendUDP(readBuf);
			} else {
				Log.i("WriteMode", "发送消息到串口");
				serialPort.sendSerialPort(readBuf);
			}
		} catch (Exception e) {
			// Only this fixed message is printed; the exception itself is dropped.
			System.out.println("出错了！");
		}
	}

	// 插入数字
	public byte[] insertArr(byte[] readBuf, byte newByte, int index) {
		// copyOf only sizes the result; the loop rewrites every slot.
		byte[] newArr = Arrays.copyOf(readBuf, readBuf.length + 1);
		for (int i = 0; i < newArr.length; i++) {
			if (i < index) {
				newArr[i] = readBuf[i];
			} else if (i == index) {
				newArr[i] = 0x1B;
			} else if (i == index + 1) {
				newArr[i] = newByte;
			} else {
				newArr[i] = readBuf[i - 1];
			}
		}
		return newArr;
	}

	/**
	 * frameTail never escapes index 0 but escapes 0x55 in every later position, so after framing
	 * 0x55 appears only as the first byte.
	 */
	private static final byte FRAME_HEADER = (byte) 0x55; // 帧头
	/**
	 * Held as an int and cast on write. (byte) 0xAA is negative in Java, which is why the escape
	 * switch compares against (byte) 0xAA.
	 */
	private static final int FRAME_END = 0xAA; // 帧尾
	private static final int DATA_START_LENGTH = 9; // 数据区起始位置
	/**
	 * The start indices 16, 20, 24 and 28 go out as byte 6 of codes 887 to 890. Being public and
	 * static, an assignment from anywhere changes every later frame from every instance.
	 */
	public static int multichannelStartIndex1 = 16; // 多通道起始索引 1
	public static int multichannelEndIndex1; // 多通道终到索引 1
	public static int multichannelStartIndex2 = 20; // 多通道起始索引 2
	public static int multichannelEndIndex2; // 多通道终到索引 2
	public static int multichannelStartIndex3 = 24; // 多通道起始索引 3
	public static int multichannelEndIndex3; // 多通道终到索引 3
	public static int multichannelStartIndex4 = 28; // 多通道起始索引 4
	public static int multichannelEndIndex4; // 多通道终到索引 4

	// 初始化存放数组
	public byte[] ByContent = new byte[6];

	/**
	 * Same framing as WriteSpeed, but the channel byte comes from the caller: code 201 puts it in
	 * byte 8 of a 12-byte frame, and code 5 in byte 6 of a 10-byte frame. Any other code sends a
	 * bare 9-byte frame. There is no catch here, so any exception propagates to the caller.
	 */
	public void readMultichannel(InitSerialPort serialPort, int code, byte chanel) {
		byte[] readBuf = new byte[9];
		readBuf[0] = FRAME_HEADER; // 起始1
		switch (code) {
		case 201:
			// 在回零
			readBuf[3] = 0x02;
			readBuf[4] = 0x01; // 正方向走
			readBuf[5] = 0x01; // 带加速
			readBuf = Arrays.copyOf(readBuf, 12);
			readBuf[6] = 0x00;
			readBuf[7] = 0x01;
			readBuf[8] = chanel;
			break;
		case 5:
			readBuf[3] = 0x05;
			readBuf[4] = 0x01; // 正方向走
			readBuf[5] = 0x01; // 带加速
			readBuf = Arrays.copyOf(readBuf, 10);
			readBuf[6] = chanel;
			break;
		default:
			break;
		}
		readBuf = this.frameTail(readBuf);
		Log.i("readMultichannel", "发送消息到串口");
		serialPort.sendSerialPort(readBuf);
	}

	// 对数据进行校验
	public byte[] frameTail(byte[] readBuf) {
		byte[] readNewBuf = readBuf;
		// Counts every byte except header and tail, measured before escaping: a 9-byte buffer
		// gives 7, written big-endian into bytes 1 and 2.
		int length = (readBuf.length - 2); // 求得数据区长度
		readNewBuf[1] = (byte) ((length >> 8) & 0xff); // 高位
		readNewBuf[2] = (byte) (length & 0xff); // 低位
		int sum = 0; // 校验和
		// Sums the unsigned values of bytes 1 through length-4, that is the length bytes, command
		// and payload, leaving out the header, checksum slots and tail.
		for (int i = 1; i < readNewBuf.length - 3; i++) {
			sum += (readNewBuf[i] & 0xff);
		}
		// Complement of the 16-bit sum, so covered bytes plus checksum total 0 modulo 65536; a sum
		// of 12 gives 0xFFF4. If the low 16 bits are 0 the result is 65536, which is stored as 00
		// 00.
		sum = (1 << 16) - (sum & 0xffff); // 求验证补码
		readNewBuf[readNewBuf.length - 3] = (byte) ((sum >> 8) & 0xff);
		readNewBuf[readNewBuf.length - 2] = (byte) (sum & 0xff);
		readNewBuf[readNewBuf.length - 1] = (byte) FRAME_END; // 帧尾
		// 由第二位遍历至倒数第二位，对需要转义的进行转义操作
		for (int i = 1; i < readNewBuf.length - 1; i++) {
			switch (readNewBuf[i]) {
			case 0x1B:
				// 0x1B is the escape marker itself, so a literal 0x1B becomes 1B 00.
				readNewBuf = insertArr(readNewBuf, (byte) 0x00, i);
				break;
			case (byte) 0xAA:
				// 232 is 0xE8, so 0xAA becomes 1B E8; likewise 231 is 0xE7, so 0x55 becomes 1B E7.
				readNewBuf = insertArr(readNewBuf, (byte) 232, i);
				break;
			case (byte) 0x55:
				readNewBuf = insertArr(readNewBuf, (byte) 231, i);
				break;
			}
		}
		return readNewBuf;
	}

}
