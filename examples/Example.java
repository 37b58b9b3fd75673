import java.util.Arrays;

import com.fenrenix.comm.data.FormattedBuffer;
import com.fenrenix.comm.message.RequestMessage;
import com.fenrenix.comm.message.ResponseMessage;
import com.fenrenix.reflect.DynamicMethodInvoker;
import com.fenrenix.reflect.DynamicObjectCreator;

/**
 * Builds a request message, reads a response message and calls a method by
 * name. Run it from the project's root after the build:
 * java -cp target/classes examples/Example.java
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // A request: header, then typed arguments
        RequestMessage request = RequestMessage.create(16);
        request.initialize();
        request.putIntArg(42);
        request.putASCIIStringArg("hello");
        request.setActualMessageSize();
        byte[] sent = Arrays.copyOf(request.getFormattedBuffer(), request.getSize());
        System.out.println("request bytes: " + Arrays.toString(sent));

        // A response, laid out here as the server would send it
        FormattedBuffer received = new FormattedBuffer(ResponseMessage.TOTAL_HEADER_SIZE);
        received.putIntData(ResponseMessage.TOTAL_HEADER_SIZE + FormattedBuffer.getIntArgLength());
        received.putIntData(7);
        received.putIntData(0);
        received.putIntArg(1234);
        ResponseMessage response = ResponseMessage.create(received.getFormattedBuffer(), received.getOffset());
        System.out.println("response size " + response.getMessageSize() + ", packet id " + response.getPacketID()
                + ", status " + response.getStatus() + ", argument " + response.getIntArg());

        // An object created, and one of its methods called, by name
        Object text = DynamicObjectCreator.create("java.lang.String", new Object[] { "fenrenix" });
        DynamicMethodInvoker invoker = new DynamicMethodInvoker(text);
        Object upper = invoker.invokeMethod("toUpperCase", null);
        System.out.println("toUpperCase() on \"" + text + "\" gives \"" + upper + "\" ("
                + invoker.getReturnType().getSimpleName() + ")");
    }
}
