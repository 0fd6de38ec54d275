/**
 * Prints a marker line, and combines two bytes, low byte first, into a short.
 */
public class test {

	public static void main(String[] args) {
		
		System.out.println("--");

	}
	public static short byteToShort_HL(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] << 8) & 0xFF00));
	}

}
