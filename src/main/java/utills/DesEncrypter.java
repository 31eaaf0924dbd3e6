package utills;

/**
 * Made beside each request; the fields it would encrypt go through DesEncrypterForApp.
 */
public class DesEncrypter {
}
