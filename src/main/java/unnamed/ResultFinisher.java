/*
 * A BodyConverter that calls process() on a DeleteCardResponse and returns the same object.
 */
package unnamed;

public class ResultFinisher implements BodyConverter {

  @Override public Object convert(DeleteCardResponse value) throws Exception {
    return finish(value);
  }

  public DeleteCardResponse finish(DeleteCardResponse response) {
    response.process();
    return response;
  }

}
