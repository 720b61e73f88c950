package ir.soltavio.kar;

import java.net.NetworkInterface;
import java.net.SocketException;

public class Utils {

    /**
     * The hardware address of the named network interface, as hex pairs joined by ":", or "" when
     * there is no such interface or it has no address.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder address = new StringBuilder();
            for (byte b : mac) {
                if (address.length() > 0) {
                    address.append(':');
                }
                address.append(String.format("%02X", b));
            }
            return address.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
