/* Stand-in for RongCloud's io.rong.message.CommandMessage (not served): a named command with data, shown nowhere. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {

    private String name;
    private String data;

    public static CommandMessage obtain(String name, String data) {
        CommandMessage message = new CommandMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    private CommandMessage() {
    }

    public CommandMessage(byte[] bytes) {
        JSONObject json = decode(bytes);
        name = json.optString("name");
        data = json.optString("data", null);
    }

    @Override
    public byte[] encode() {
        try {
            return encode(new JSONObject().put("name", name).putOpt("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
