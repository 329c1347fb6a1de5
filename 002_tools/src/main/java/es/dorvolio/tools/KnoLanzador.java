/*
 * Entry point that builds one JDorvolioBlue from fixed arguments and keeps no reference to it.
 */
package es.dorvolio.tools;

import java.io.IOException;

public class KnoLanzador {
	public static void main(String[] args) throws IOException {
		new JDorvolioBlue("192.168.0.1",5000,"INVITADO","");
	}
}
