/*
 * Frames a FileTransferInfo as a big-endian 4-byte length prefix followed by its Gson JSON in
 * UTF-8, and parses JSON bytes back into an untyped Map. decode parses the whole array as JSON, so
 * the caller must pass the bytes without the prefix. Any decode failure is logged and returns
 * null.
 */
package com.belnelix.app.service.transfer;

import com.belnelix.app.data.model.FileTransferInfo;
import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

public abstract class ProtocolCodec {
   /**
    * One Gson instance shared by encode and decode.
    */
   public static final Gson gson = new Gson();

   // 编码方法（带日志）
   public static byte[] encode(FileTransferInfo info) {
      info.getClass();
      String jsonString = gson.toJson(info);
      jsonString.getClass();
      // The prefix counts UTF-8 bytes, not characters: a 20-character JSON string that holds two
      // three-byte CJK characters becomes 24 bytes.
      byte[] jsonBytes = jsonString.getBytes(kotlin.text.Charsets.UTF_8);
      jsonBytes.getClass();

      // 日志记录
      AppLogger.info(LogCategory.NETWORK, "编码头部: transferId=" + info.getTransferId() + ", JSON长度=" + jsonBytes.length, "ProtocolEncoder");
      AppLogger.info(LogCategory.NETWORK, "JSON内容: " + jsonString, "ProtocolEncoder");

      // 4-byte big-endian length prefix followed by the JSON bytes
      ByteBuffer buffer = ByteBuffer.allocate(4 + jsonBytes.length);
      buffer.order(ByteOrder.BIG_ENDIAN);
      buffer.putInt(jsonBytes.length);
      buffer.put(jsonBytes);
      // The backing array is exactly full, because the capacity equals the prefix plus the body.
      byte[] resultArray = buffer.array();
      resultArray.getClass();
      return resultArray;
   }

   // 解码方法（带日志）
   public static Map decode(byte[] data) {
      try {
         String jsonString = new String(data, kotlin.text.Charsets.UTF_8);
         // Gson reads JSON numbers into a raw Map as Double. An input of "null" parses to null,
         // then getClass throws and the catch returns null.
         Object result = gson.fromJson(jsonString, Map.class);
         result.getClass();
         return (Map) result;
      } catch (Exception e) {
         AppLogger.error(LogCategory.format("解析确认消息失败", new Object[0]), LogCategory.NETWORK, "ProtocolEncoder", e);
         return null;
      }
   }
}
