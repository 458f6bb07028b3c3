/*
 * Holds one answer of a trivia question and converts it to and from kotlinx.serialization formats.
 * $serializer maps the fields to elements 0–3 under the keys id, isCorrect, sortOrder and answer.
 * It reads them either in fixed order or by index in any order, setting one mask bit per element
 * read. The constructor rejects any mask with a clear bit, so all four keys must be present,
 * although every value but id may be null. Companion.serializer() returns the single $serializer,
 * whose descriptor is built once in its static block.
 */
package com.torsano.remote.dtos;

import com.torsano.util.ToStringHelper;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class TriviaQuizAnswerDto {
  /**
   * Wire key "id"; the only element decoded as non-nullable.
   */
  public final String answerId;
  /**
   * Wire key "isCorrect"; null when the input carries null for it.
   */
  public final Boolean correct;
  public final String answerText;
  public final Integer sortOrder;
  public static final TriviaQuizAnswerDto.Companion Companion = new TriviaQuizAnswerDto.Companion();

  // seenFields holds one bit per serialized field; every field is required.
  public TriviaQuizAnswerDto(int seenFields, String answerId, Boolean correct, Integer sortOrder, String answerText) {
    // Bits are tested in element order, and a field is assigned only after its own check passes;
    // for example seenFields 11 (1+2+8) passes bits 1 and 2, then throws
    // MissingFieldException("sortOrder") at bit 4.
    if ((seenFields & 1) == 0) {
      throw new MissingFieldException("id");
    }
    this.answerId = answerId;
    if ((seenFields & 2) == 0) {
      throw new MissingFieldException("isCorrect");
    }
    this.correct = correct;
    if ((seenFields & 4) == 0) {
      throw new MissingFieldException("sortOrder");
    }
    this.sortOrder = sortOrder;
    if ((seenFields & 8) == 0) {
      throw new MissingFieldException("answer");
    }
    this.answerText = answerText;
  }

  public final String getAnswerId() {
    return this.answerId;
  }

  public final Boolean getCorrect() {
    return this.correct;
  }

  public final String getAnswerText() {
    return this.answerText;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TriviaQuizAnswerDto)) {
      return false;
    }
    TriviaQuizAnswerDto dto = (TriviaQuizAnswerDto) other;
    // Null-aware field-by-field comparison over the same four fields hashCode uses, so equal
    // objects hash alike.
    return Intrinsics.areEqual(this.answerId, dto.answerId)
        && Intrinsics.areEqual(this.correct, dto.correct)
        && Intrinsics.areEqual(this.sortOrder, dto.sortOrder)
        && Intrinsics.areEqual(this.answerText, dto.answerText);
  }

  @Override
  public final int hashCode() {
    // Starts from answerId without a null test, then folds in each nullable field as 0 when null,
    // multiplying the running value by 31 each step.
    int result = this.answerId.hashCode();
    result = result * 31 + (this.correct == null ? 0 : this.correct.hashCode());
    result = result * 31 + (this.sortOrder == null ? 0 : this.sortOrder.hashCode());
    result = result * 31 + (this.answerText == null ? 0 : this.answerText.hashCode());
    return result;
  }

  @Override
  public final String toString() {
    // Labels use the wire keys rather than the field names; the builder, answerText and ')' go to
    // ToStringHelper.finish to complete the text.
    return ToStringHelper.finish(new StringBuilder("TriviaQuizAnswerDto(id=").append(this.answerId)
        .append(", isCorrect=").append(this.correct)
        .append(", sortOrder=").append(this.sortOrder)
        .append(", answer="), this.answerText, ')');
  }

  public static final class $serializer implements GeneratedSerializer<TriviaQuizAnswerDto> {
    public static final TriviaQuizAnswerDto.$serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    private $serializer() {
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Ordered by element index 0–3; only element 0 is non-nullable, matching the decode calls in
      // deserialize.
      KSerializer<?>[] serializers = new KSerializer[]{
          StringSerializer.INSTANCE,
          BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE),
          BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
          BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
      return serializers;
    }

    @Override
    public TriviaQuizAnswerDto deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeDecoder composite = decoder.beginStructure(descriptor);
      boolean reading = true;
      String answerText = null;
      int seenFields = 0;
      Integer sortOrder;
      Boolean correct;
      String answerId;
      // When the format promises every element in index order, each is read once with no index
      // lookup, and 15 (binary 1111) marks all four as seen.
      if(composite.decodeSequentially()) {
        // All elements come in declaration order.
        answerId = composite.decodeStringElement(descriptor, 0);
        correct = composite.decodeNullableSerializableElement(descriptor, 1, BooleanSerializer.INSTANCE, null);
        sortOrder = composite.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, null);
        answerText = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, null);
        seenFields = 15;
      } else {
        // These start at null so an element missing from the input stays null; its clear bit then
        // makes the constructor throw.
        sortOrder = null;
        correct = null;
        answerId = null;

        while(reading) {
          // Yields the next element's index from the input, or -1 once the structure has none
          // left.
          int index = composite.decodeElementIndex(descriptor);
          switch(index) {
          case -1:
            reading = false;
            break;
          case 0:
            answerId = composite.decodeStringElement(descriptor, 0);
            seenFields |= 1;
            break;
          case 1:
            // The current value is handed in as the previous one; a repeated key is decoded again
            // and its bit simply stays set.
            correct = composite.decodeNullableSerializableElement(descriptor, 1, BooleanSerializer.INSTANCE, correct);
            seenFields |= 2;
            break;
          case 2:
            sortOrder = composite.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, sortOrder);
            seenFields |= 4;
            break;
          case 3:
            answerText = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, answerText);
            seenFields |= 8;
            break;
          default:
            // Indices outside 0–3 are rejected, not skipped.
            throw new UnknownFieldException(index);
          }
        }
      }

      // Pairs with beginStructure above and runs before the constructor checks the mask.
      composite.endStructure(descriptor);
      return new TriviaQuizAnswerDto(seenFields, answerId, correct, sortOrder, answerText);
    }

    @Override
    public void serialize(Encoder encoder, TriviaQuizAnswerDto value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeEncoder composite = encoder.beginStructure(descriptor);
      // Written in the same index order as the descriptor; null handling for elements 1–3 is left
      // to the encoder through the nullable path.
      composite.encodeStringElement(descriptor, 0, value.answerId);
      composite.encodeNullableSerializableElement(descriptor, 1, BooleanSerializer.INSTANCE, value.correct);
      composite.encodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, value.sortOrder);
      composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, value.answerText);
      composite.endStructure(descriptor);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    static {
      TriviaQuizAnswerDto.$serializer serializer = new TriviaQuizAnswerDto.$serializer();
      INSTANCE = serializer;
      // The count 4 must match the addElement calls; call order fixes each key's index, and false
      // marks every key as not optional.
      PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.TriviaQuizAnswerDto", serializer, 4);
      classDescriptor.addElement("id", false);
      classDescriptor.addElement("isCorrect", false);
      classDescriptor.addElement("sortOrder", false);
      classDescriptor.addElement("answer", false);
      descriptor = classDescriptor;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
  }

  public static final class Companion {
    public final KSerializer<TriviaQuizAnswerDto> serializer() {
      return TriviaQuizAnswerDto.$serializer.INSTANCE;
    }
  }
}
