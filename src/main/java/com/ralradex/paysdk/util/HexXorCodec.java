package com.ralradex.paysdk.util;

/***
 * Xor运算，两字节得出一个需要两字节表示的字符串
 *
 */
public final class HexXorCodec {
	public static String encode(String content, String password) {
		String encodedText = "";
		if (content == null || content.trim().length() == 0) {
			encodedText = "";
		} else {
			try {
				content = content.trim();
			} catch (Throwable e) {
			}

			if (password == null) {
				encodedText = "";
			} else if (password.length() == 0) {
				encodedText = "";
			} else {
				StringBuilder buffer = new StringBuilder();
				try {
					String md5HashOfPassword = HashUtil.md5(password);
					String newPsw = HashUtil.md5(md5HashOfPassword
							.substring(12)) + HashUtil.md5(md5HashOfPassword
							.substring(0, 20));
					byte[] keysArray = newPsw.getBytes("UTF-8");
					byte[] plaintTextArray = content.getBytes("UTF-8");
					int keyIndex = 0;
					int klen = keysArray.length;
					int dlen = plaintTextArray.length;
					for (int i = 0; i < dlen; i++) {
						char c = (char) (plaintTextArray[i] ^ keysArray[keyIndex]);
						String cstr = Integer.toHexString(c & 0xff);
						if (cstr == null) {
							buffer.append("00");
						} else {
							cstr = cstr.trim();
							if (cstr.length() == 1) {
								buffer.append("0").append(cstr);
							} else if (cstr.length() == 0) {
								buffer.append("00");
							} else {
								buffer.append(cstr);
							}
						}

						keyIndex++;
						keyIndex %= klen;
					}
				} catch (Throwable e) {
				}

				encodedText = buffer.toString();
			}
		}
		return encodedText;
	}

}
