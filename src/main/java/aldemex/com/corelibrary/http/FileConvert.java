/*
 * Declares an empty public class that holds no fields or methods.
 */
package aldemex.com.corelibrary.http;

public class FileConvert {

}
