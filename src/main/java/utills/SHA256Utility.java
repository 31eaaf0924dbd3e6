package utills;

/**
 * Made beside each request; no request is hashed.
 */
public class SHA256Utility {
}
